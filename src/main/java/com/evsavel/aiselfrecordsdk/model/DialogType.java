/*
 * Maps string keys to DialogConfig objects in insertion order. Saving an existing key replaces its
 * config but keeps its first position, as LinkedHashMap does; getDialogConfig returns null for an
 * unknown key, and getDialogConfigMap hands out the live map.
 */
package com.evsavel.aiselfrecordsdk.model;

import java.util.LinkedHashMap;

/**
 * Description： 存一个hashmap就行了
 */
public class DialogType {

    /**
     * 用来保存各个弹框的配置
     */
    protected LinkedHashMap<String, DialogConfig> dialogConfigMap = new LinkedHashMap<>();

    public DialogConfig getDialogConfig(String key) {
        return dialogConfigMap != null ? dialogConfigMap.get(key) : null;
    }

    /**
     * 存某一类弹框
     *
     * @param value 弹框配置
     */
    public void saveDialogConfig(String key, DialogConfig value) {
        if (dialogConfigMap != null) {
            dialogConfigMap.put(key, value);
        }
    }

    public LinkedHashMap<String, DialogConfig> getDialogConfigMap() {
        return dialogConfigMap;
    }
}
