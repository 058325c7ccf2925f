package com.evsavel.aiselfrecordsdk.config;

/**
 * @Description 流程完成状态：
 * <p>
 * 成功：FINISH_STATUS_SUCCESS->录制业务完成
 * <p>
 * 取消：FINISH_STATUS_CANCEL->用户退出业务流程
 * <p>
 * 错误：FINISH_STATUS_ERROR->录制过程中出错无法继续录制
 * <p>
 * 重新录制：FINISH_STATUS_RESTART_RECORD
 * <p>
 * 超时：FINISH_STATUS_TIME_OUT->录制过程中超时
 */
public class FinishStateType {
    /**
     * None of these statuses is 0, so a default-initialized int field matches none of them.
     */
    public static final int FINISH_STATUS_SUCCESS = 1;
    public static final int FINISH_STATUS_CANCEL = 2;
    public static final int FINISH_STATUS_ERROR = 3;
    public static final int FINISH_STATUS_RESTART_RECORD = 4;
    public static final int FINISH_STATUS_TIME_OUT = 5;
}
