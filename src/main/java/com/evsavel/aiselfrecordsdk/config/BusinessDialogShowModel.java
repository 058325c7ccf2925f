/*
 * Chooses whether a prompt appears as a dialog or a toast. getDialogShowModel maps 1 to ShowToast
 * and every other code, including negative ones, to ShowDialog.
 */
package com.evsavel.aiselfrecordsdk.config;

public enum BusinessDialogShowModel {
    /**
     * 系统弹框
     */
    ShowDialog,
    /**
     * 吐司提示
     */
    ShowToast;

    public static BusinessDialogShowModel getDialogShowModel(int code) {
        BusinessDialogShowModel showModel = ShowDialog;
        switch (code) {
            case 0:
            default:
                break;
            case 1:
                showModel = ShowToast;
                break;
        }
        return showModel;
    }


}
