/*
 * Plain serializable record of one tracked event, filled field by field through its setters by
 * EventTrackManager.addNewEventTracData. Besides the enum types it stores their text labels, so a
 * serialized event stays readable on its own. The fields are package-private, so classes in this
 * package can also read them directly.
 */
package com.evsavel.aiselfrecordsdk.eventtrack;

import java.io.Serializable;

public class TrackEvent implements Serializable {

    String eventId;//事件唯一ID
    String tradeNo;//订单ID
    String taskid;//任务ID
    String recordTime;//记录时间
    /**
     * Seconds since tracking started, with two decimals and an "s" suffix, for example "2.50s".
     */
    String relativeTime;//记录的相对时间
    EventType eventType; //事件类型
    /**
     * Copy of EventType.getEventTypeDes(eventType) taken when the event is built. Calling
     * setEventType alone does not update it.
     */
    String eventTypeDes;//事件类型描述
    SegmentType segmentType;//环节类型
    /**
     * Copy of SegmentType.getSegmentTypeDes(segmentType) taken when the event is built.
     * setSegmentType does not refresh it.
     */
    String segmentDes;//环节类型描述

    String eventTitle;//事件名称：用于记录当前事件的描述。例如 : 进入页面/关闭按钮/展示弹框/获取录制ID等。

    String eventData;//Json字符串，描述当前事件状态的相关数据。面对不同的事件类型，有不同的业务数据结构。

    String appInfo;//SDK运行环境信息,目前有：系统名称/版本信息，SDK名称/版本/平台信息，设备信息（机型）

    String method;//SDK调用的相关方法

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeDes() {
        return eventTypeDes;
    }

    public void setEventTypeDes(String eventTypeDes) {
        this.eventTypeDes = eventTypeDes;
    }

    public SegmentType getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(SegmentType segmentType) {
        this.segmentType = segmentType;
    }

    public String getSegmentDes() {
        return segmentDes;
    }

    public void setSegmentDes(String segmentDes) {
        this.segmentDes = segmentDes;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
