/*
 * Mutable holder for UI style values: a white status bar flag, title bar height and colour, and
 * button background and text colours. It has no logic beyond getters and setters.
 */
package com.soltetra.evsavel.videobanksdk.common.themestyle;

public class BRStyleModel {

    private boolean isWhiteStatusBar = false;

    /**
     * Each int field starts at -1, and readers see -1 for any value whose setter was never called.
     */
    private int titleBarHeight = -1;

    private int titleBarBackGroundColor = -1;

    private int btnBackGroundColor = -1;

    private int btnTextColor = -1;

    public BRStyleModel() {

    }

    public int getBtnBackGroundColor() {
        return btnBackGroundColor;
    }

    public int getBtnTextColor() {
        return btnTextColor;
    }

    /**
     * Reads titleBarBackGroundColor, the field written by setTitleBarBackGroundColor, despite the
     * different word order in the name.
     */
    public int getTitleBackGroundBarColor() {
        return titleBarBackGroundColor;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public boolean isWhiteStatusBar() {
        return isWhiteStatusBar;
    }

    public void setBtnBackGroundColor(int btnBackGroundColor) {
        this.btnBackGroundColor = btnBackGroundColor;
    }

    public void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public void setIsWhiteStatusBar(boolean isWhiteStatusBar) {
        this.isWhiteStatusBar = isWhiteStatusBar;
    }

    public void setTitleBarBackGroundColor(int titleBarBackGroundColor) {
        this.titleBarBackGroundColor = titleBarBackGroundColor;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }
}
