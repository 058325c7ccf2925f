/*
 * Defines the integer codes 1 to 5 that mark how a flow ended: success, cancel, error, restart of
 * recording, or timeout. They are plain int constants, so nothing stops other ints from being
 * passed where these are expected.
 */
package com.evsavel.aiselfopenaccountsdk.config;

 public class FinishStateType {

 // =================================================================
 //(1)Success
 //【状态值】1
 //【状态描述】流程完成成功
 public static final int FINISH_STATUS_SUCCESS = 1;

 // =================================================================
 //(2)Cancel
 //【状态值】2
 //【状态描述】流程取消
 public static final int FINISH_STATUS_CANCEL = 2;

 // =================================================================
 //(3)Error
 //【状态值】3
 //【状态描述】流程完成失败
 public static final int FINISH_STATUS_ERROR = 3;

 // =================================================================
 //(4)ReStartRecord
 //【状态值】4
 //【状态描述】重新录制
 public static final int FINISH_STATUS_RESTART_RECORD = 4;

 // =================================================================
 //(5)TimeOut
 //【状态值】5
 //【状态描述】超时
 public static final int FINISH_STATUS_TIME_OUT = 5;

 }
