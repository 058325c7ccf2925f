/*
 * Lists the kinds of tracked events and maps each one to the Chinese label stored in TrackEvent's
 * eventTypeDes.
 */
package com.evsavel.aiselfrecordsdk.eventtrack;

/**
 * @ClassName EventType
 * @Description 事件枚举类：用于描述事件埋点的类型。
 */
public enum EventType {
    EventTypeNone, //无
    EventTypeBegin,//数据跟踪开始
    EventTypeSdkMethod,//SDK主要接口事件
    EventTypeAi, //AI能力请求事件
    EventTypeUserTouch,//用户点击事件
    EventTypeSystem,//系统事件
    EventTypeMedioPlay,//音视频播放事件
    EventTypeEnd, //结束数据跟踪事件

    ;

    /**
     * 获取事件类型描述
     */
    public static String getEventTypeDes(EventType eventType) {
        String eventTypeDes = "";

        switch (eventType) {
            case EventTypeSdkMethod:
                eventTypeDes = "SDK主要接口事件";
                break;
            case EventTypeAi:
                eventTypeDes = "AI能力请求事件";
                break;
            case EventTypeUserTouch:
                eventTypeDes = "用户点击事件";
                break;
            case EventTypeSystem:
                eventTypeDes = "系统事件";
                break;
            case EventTypeMedioPlay:
                eventTypeDes = "音视频播放事件";
                break;
            case EventTypeEnd:
                eventTypeDes = "结束数据跟踪事件";
                break;
            case EventTypeBegin:
                eventTypeDes = "数据跟踪开始";
                break;
            default:
                break;
        }
        return eventTypeDes;
    }
}
