/*
 * Names the actions a business dialog button can trigger and converts between these constants,
 * integer codes and the Chinese button labels. The int and String parsers fall back to
 * EventTypeNone for unknown input, and getBusinessDialogBtnEventTypeDes gives the label for each
 * constant.
 */
package com.evsavel.aiselfrecordsdk.config;

public enum BusinessDialogBtnEventType {
    EventTypeSure,
    EventTypeRetryRecord,
    EventTypeExit,
    EventTypeToAgent,
    EventTypeNext,
    EventTypeRetryAnswer,
    EventTypeCancel,
    EventTypeNone,
    EventTypeRetryQuestion,
    EventTypeExitTimeout,
    EventTypeRetrySign;

    /**
     * Codes 0 to 9 map to constants, except that 7 and any unmatched code give EventTypeNone; no
     * code yields EventTypeExitTimeout.
     */
    public static BusinessDialogBtnEventType getBusinessDialogBtnEventType(int eventType) {
        switch (eventType) {
            case 0:
                return EventTypeSure;
            case 1:
                return EventTypeRetryRecord;
            case 2:
                return EventTypeExit;
            case 3:
                return EventTypeToAgent;
            case 4:
                return EventTypeNext;
            case 5:
                return EventTypeRetryAnswer;
            case 6:
                return EventTypeCancel;
            case 8:
                return EventTypeRetrySign;
            case 9:
                return EventTypeRetryQuestion;
            case 7:
            default:
                return EventTypeNone;
        }
    }

    /**
     * Matches the exact label, and a null argument throws NullPointerException from the String
     * switch. EventTypeRetrySign and EventTypeExitTimeout have no label here, so their
     * descriptions "重新加载" and "长时间无操作" parse back to EventTypeNone.
     */
    public static BusinessDialogBtnEventType getBusinessDialogBtnEventType(String eventType) {
        switch (eventType) {
            case "确认":
                return EventTypeSure;
            case "重新录制":
                return EventTypeRetryRecord;
            case "退出":
                return EventTypeExit;
            case "转人工录制":
                return EventTypeToAgent;
            case "下一题":
                return EventTypeNext;
            case "重新回答":
                return EventTypeRetryAnswer;
            case "取消":
                return EventTypeCancel;
            case "重新提问":
                return EventTypeRetryQuestion;
            case "无事件":
            default:
                return EventTypeNone;
        }
    }

    /**
     * Every constant has a case, so any non-null argument gets a non-empty label; null throws from
     * the enum switch.
     */
    public static String getBusinessDialogBtnEventTypeDes(BusinessDialogBtnEventType eventType) {
        String des = "";
        switch (eventType) {
            case EventTypeSure:
                des = "确认";
                break;
            case EventTypeRetryRecord:
                des = "重新录制";
                break;
            case EventTypeExit:
                des = "退出";
                break;
            case EventTypeToAgent:
                des = "转人工录制";
                break;
            case EventTypeNext:
                des = "下一题";
                break;
            case EventTypeRetryAnswer:
                des = "重新回答";
                break;
            case EventTypeCancel:
                des = "取消";
                break;
            case EventTypeNone:
                des = "无事件";
                break;
            case EventTypeRetrySign:
                des = "重新加载";
                break;
            case EventTypeRetryQuestion:
                des = "重新提问";
                break;
            case EventTypeExitTimeout:
                des = "长时间无操作";
                break;
        }

        return des;
    }
}
