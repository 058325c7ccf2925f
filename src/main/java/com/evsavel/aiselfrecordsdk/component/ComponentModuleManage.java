/*
 * Gives numeric ids to the flow's steps and holds an ordered list of the ones to run. The default
 * list leaves out DIGITAL_VERIFY.
 */
package com.evsavel.aiselfrecordsdk.component;

import java.util.ArrayList;
import java.util.List;

public class ComponentModuleManage {

    /**
     * 上传证件照
     */
    public static final int UPLOAD_ID_CARD = 1;

    /**
     * 活体检测
     */
    public static final int LIVING_VERIFY = 2;

    /**
     * 数字签名
     */
    public static final int DIGITAL_VERIFY = 3;


    /**
     * 录制准备
     */
    public static final int PREPARE_RECORD = 4;
    /**
     * 视频录制
     */
    public static final  int RECORD_VERIFY = 5;


    private List<Integer> modules;

    /**
     * The default order is 1, 2, 4, 5: ID upload, liveness, recording preparation, then recording.
     */
    public ComponentModuleManage() {
        modules = new ArrayList<>();
        modules.add(UPLOAD_ID_CARD);
        modules.add(LIVING_VERIFY);
        modules.add(PREPARE_RECORD);
        modules.add(RECORD_VERIFY);

    }

    /**
     * Returns the live list, so changes made by callers alter this object; setModules replaces the
     * list entirely.
     */
    public List<Integer> getModules() {
        return modules;
    }

    public void setModules(List<Integer> modules) {
        this.modules = modules;
    }
}
