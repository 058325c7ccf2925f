/*
 * Lists the actions a user can take from a business dialog button. It provides three conversions:
 * an integer code to a constant, a constant to its Chinese label, and a Chinese label back to a
 * constant. Each conversion falls back to TypeNone or an empty string for input it does not
 * recognise.
 */
package com.evsavel.aiselfrecordsdk.config;

/**
 * describe:                弹框点击事件
 */
public enum BusinessOperateType {
    /**
     * 确认
     */
    TypeSure,
    /**
     * 重新录制
     */
    TypeRetryRecord,
    /**
     * 退出
     */
    TypeExit,
    /**
     * 转人工
     */
    TypeToAgent,
    /**
     * 下一题
     */
    TypeNext,
    /**
     * 重新回答
     */
    TypeRetryAnswer,
    /**
     * 取消
     */
    TypeCancel,
    /**
     * 无
     */
    TypeNone,
    /**
     * 重新下载
     */
    TypeRetryDownload;

    /**
     * Codes 0 to 6 follow the declaration order, so for those seven the code equals the ordinal.
     * Any other value, including 8 (the ordinal of TypeRetryDownload), returns TypeNone.
     */
    public static BusinessOperateType getBusinessOperateType(int type) {

        BusinessOperateType value = TypeNone;
        switch (type) {
            case 0:
                value = TypeSure;
                break;
            case 1:
                value = TypeRetryRecord;
                break;
            case 2:
                value = TypeExit;
                break;
            case 3:
                value = TypeToAgent;
                break;
            case 4:
                value = TypeNext;
                break;
            case 5:
                value = TypeRetryAnswer;
                break;
            case 6:
                value = TypeCancel;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * TypeRetryDownload has no case and yields an empty string. A null argument throws
     * NullPointerException because Java cannot switch on a null enum.
     */
    public static String getBusinessDialogBtnEventTypeDes(BusinessOperateType eventType) {
        String res = "";
        switch (eventType) {
            case TypeSure:
                res = "确认";
                break;
            case TypeRetryRecord:
                res = "重新录制";
                break;
            case TypeExit:
                res = "退出";
                break;
            case TypeToAgent:
                res = "转人工";
                break;
            case TypeNext:
                res = "下一题";
                break;
            case TypeRetryAnswer:
                res = "重新回答";
                break;
            case TypeNone:
                res = "无事件";
                break;
            case TypeCancel:
                res = "取消";
                break;
            default:
                break;
        }
        return res;
    }


    /**
     * The ToAgent label accepted here is "转人工录制", while the describer above produces "转人工".
     * Passing the describer's output back in therefore gives TypeNone for ToAgent. Unknown labels,
     * including "无事件", also give TypeNone. A null argument throws NullPointerException.
     */
    public static BusinessOperateType getBusinessOperateType(String type) {
        BusinessOperateType value = TypeNone;
        switch (type) {
            case "确认":
                value = TypeSure;
                break;
            case "重新录制":
                value = TypeRetryRecord;
                break;
            case "退出":
                value = TypeExit;
                break;
            case "转人工录制":
                value = TypeToAgent;
                break;
            case "取消":
                value = TypeCancel;
                break;
            case "重新回答":
                value = TypeRetryAnswer;
                break;
            case "下一题":
                value = TypeNext;
                break;
            default:
                break;
        }
        return value;
    }
}
