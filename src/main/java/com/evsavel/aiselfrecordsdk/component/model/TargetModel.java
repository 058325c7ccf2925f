/*
 * Lists flow entry points with int codes 0 to 4, which ProcessControlManage.doNext compares
 * against to choose the next screen.
 */
package com.evsavel.aiselfrecordsdk.component.model;

public enum TargetModel {
    //默认值
    TargetModelDefault(0),
    TargetModelFc(1),
    TargetModelFcReadNum(2),
    TargetModelRecordResult(3),
    //进行录制
    TargetModelRecord(4);

    public int targetModel;

    TargetModel(int targetModel) {
        this.targetModel = targetModel;
    }
}
