/*
 * Maps an integer button-count code to a layout: 1 gives DoubleBtn, while 0 and any other value
 * give SingleBtn.
 */
package com.evsavel.aiselfrecordsdk.config;

public enum BusinessDialogBtnNum {
    SingleBtn,
    DoubleBtn;

    public static BusinessDialogBtnNum getBusinessDialogBtnNum(int btnNum){
        switch (btnNum){
            case 0:
                return SingleBtn;
            case 1:
                return DoubleBtn;
            default:
                return SingleBtn;
        }
    }
}
