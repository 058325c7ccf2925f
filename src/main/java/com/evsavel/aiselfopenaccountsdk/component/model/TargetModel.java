/*
 * Enumerates the component's run modes, each carrying a fixed integer from 0 to 4 that is exposed
 * through the public targetModel field.
 */
package com.evsavel.aiselfopenaccountsdk.component.model;

public enum TargetModel {
    /**
     * 默认实例类型
     */
    TargetModelDefault(0),
    TargetModelFc(1),
    TargetModelFcReadNum(2),
    TargetModelRecordResult(3),
    TargetModelRecord(4);

    public int targetModel;

    private TargetModel(int targetModel) {
        this.targetModel = targetModel;
    }
}
