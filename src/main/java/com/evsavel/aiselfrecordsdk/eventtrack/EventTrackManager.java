/*
 * Collects timed tracking events for one SDK session in an in-memory list and hands the list to a
 * listener when tracking stops. startEventTrac clears the list, records the start time and logs a
 * begin event. addNewEventTracData appends events stamped with absolute and relative times and
 * with device info. stopEventTrac appends an end event, blocks further appends and calls the
 * EventTrackEvent listener set through setEventTrackEvent. Calls are meant to run in the order
 * start, adds, stop; after a stop, adds are ignored until the next start.
 */
package com.evsavel.aiselfrecordsdk.eventtrack;

import com.evsavel.aiselfrecordsdk.util.DateUtils;
import com.evsavel.aiselfrecordsdk.util.SystemUtil;
import com.soltetra.evsavel.util.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventTrackManager {

    /**
     * Created lazily in getInstance; synchronized there keeps the null check and the creation
     * together when several threads call it.
     */
    private static EventTrackManager eventTrackManager;

    List<TrackEvent> trackEvents;

    /**
     * Set by startEventTrac and 0 until then, so events added before any start get a relative time
     * counted from the epoch.
     */
    private long startTime;
    private EventTrackEvent eventTrackEvent;
    private boolean isStop;//是否停止，停止后不可追加

    public static synchronized EventTrackManager getInstance() {
        if (eventTrackManager == null) {
            eventTrackManager = new EventTrackManager();
        }
        return eventTrackManager;
    }

    public EventTrackManager() {
        trackEvents = new ArrayList<>();
        this.startTime = 0;
        this.eventTrackEvent = null;
        isStop = false;
    }

    /**
     * 添加事件跟踪数据
     */
    public void addNewEventTracData(String eventTitle, String method, String eventData,
                                    EventType eventType, SegmentType segmentType) {
        // Convenience overload that records an empty task ID and an empty trade number.
        addNewEventTracData(eventTitle, method, eventData, "", "", eventType, segmentType);
    }

    public void addNewEventTracData(String eventTitle, String method, String eventData,
                                    String taskid, String tradeNo, EventType type, SegmentType segmentType) {
        // 已经停止，数据不可追加
        if (isStop) {
            return;
        }
        // 追加数据信息
        TrackEvent tracData = new TrackEvent();
        Date date = new Date();
        tracData.setRecordTime(DateUtils.dateToStamp(date));
        long now = date.getTime(); // 当前毫秒数
        DecimalFormat df = new DecimalFormat("######0.00");
        // Converts elapsed milliseconds to seconds with two decimals. For example, 2500 ms after
        // the start gives "2.50", which is stored as "2.50s".
        String relativeTime = df.format((double) (now - startTime) / 1000);
        tracData.setRelativeTime(relativeTime + "s");
        tracData.setEventTitle(eventTitle);
        tracData.setMethod(method);
        tracData.setEventData(eventData);
        tracData.setTaskid(taskid);
        tracData.setTradeNo(tradeNo);
        tracData.setEventType(type);
        tracData.setEventTypeDes(EventType.getEventTypeDes(type));
        tracData.setSegmentType(segmentType);
        tracData.setSegmentDes(SegmentType.getSegmentTypeDes(segmentType));
        // Device and SDK info is rebuilt for every event and stored as a JSON string.
        JSONObject appInfo = new JSONObject();
        appInfo.put("systemName", "Android");
        appInfo.put("systemVersion", SystemUtil.getSystemVersion());
        appInfo.put("appName","智能自助双录组件");
        appInfo.put("platform","Android");
        appInfo.put("model", SystemUtil.getSystemModel());
        appInfo.put("version","1.0.0");
        tracData.setAppInfo(appInfo.toString());
        trackEvents.add(tracData);
    }

    /**
     * 获取跟踪数据
     */
    public List<TrackEvent> getTrackEvents() {
        // Returns the live list, not a copy, so a later startEventTrac clear also empties the list
        // a caller holds.
        return this.trackEvents;
    }

    public void setEventTrackEvent(EventTrackEvent eventTrackEvent) {
        this.eventTrackEvent = eventTrackEvent;
    }

    /**
     * 开始事件跟踪
     */
    public void startEventTrac() {
        isStop = false;
        startTime = new Date().getTime();
        // Clearing drops the previous session's events, including any already passed to the
        // listener, because the same list object is reused.
        trackEvents.clear();
        addNewEventTracData("开始数据收集","","",EventType.EventTypeBegin,SegmentType.SegmentTypeNone);
    }

    /**
     * 停止事件跟踪
     */
    public void stopEventTrac() {
        // Makes repeated stops do nothing, so the listener is notified once until the next start.
        if (isStop) {
            return;
        }
        // The end event must be added before isStop is set; otherwise the stop check in
        // addNewEventTracData would discard it.
        addNewEventTracData("停止数据收集","","",EventType.EventTypeEnd,SegmentType.SegmentTypeNone);
        isStop = true;
        if (eventTrackEvent != null) {
            eventTrackEvent.eventTracDone(trackEvents);
        }
    }

    // 事件跟踪回调
    public interface EventTrackEvent {
        // 事件跟踪完成
        void eventTracDone(List<TrackEvent> trackEvents);
    }
}
