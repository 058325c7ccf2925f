/*
 * Lists the stages of the SDK flow an event belongs to and maps each one to the Chinese label
 * stored in TrackEvent's segmentDes.
 */
package com.evsavel.aiselfrecordsdk.eventtrack;

/**
 * @ClassName SegmentType
 * @Description 环节：用于描述一个整体环节的类型。
 */
public enum SegmentType {

    SegmentTypeNone, // 无
    SegmentTypeInit, // SDK初始化环节
    SegmentTypeEnvironment, // 环境检查页面
    SegmentTypeRemind,//录制提示页面
    SegmentTypeRecord,//录制页面
    SegmentTypeResult,//录制结束页面
    SegmentTypeExit,//SDK退出环节

    ;

    /**
     * 获取环节类型描述
     */
    public static String getSegmentTypeDes(SegmentType segmentType) {
        String segmentTypeDes = "";

        switch (segmentType) {
            case SegmentTypeInit:
                segmentTypeDes = "SDK初始环节";
                break;
            case SegmentTypeEnvironment:
                segmentTypeDes = "环境检查页面";
                break;
            case SegmentTypeRemind:
                segmentTypeDes = "录制提示页面";
                break;
            case SegmentTypeRecord:
                segmentTypeDes = "录制页面";
                break;
            case SegmentTypeResult:
                segmentTypeDes = "录制结束页面";
                break;
            case SegmentTypeExit:
                segmentTypeDes = "SDK退出环节";
                break;
            default:
                break;
        }
        return segmentTypeDes;
    }
}
