package com.meltera.keyboardlibrary.keyboard;

/**
 * Parameters for setting up the keyboard
 */
public class KeyboardParams {
    /**
     * Set whether press effect is needed
     */
    private Boolean isPress = false;
    /**
     * Set whether random or forward order is needed
     */
    private Boolean isOrder = false;
    /**
     * The length of entry data needs to be set
     */
    private int lengthEt = 6;
    /**
     * The keyboard type
     */
    private int keyboardType;
    /**
     * Set the customized logo image
     */
    private int resLogoId ;
    /**
     * Set the customized Shift image
     */
    private int resShiftId ;
    /**
     * Set the customized Del image
     */
    private int resDelId ;
    /**
     * Set whether needs to be encrypted
     * default: true
     */
    private boolean isEncrypt = true;
    /**
     * Set only number display
     * default: false
     */
    private boolean isOnlyShowNum = false;

    /**
     * Set whether needs to be encrypted
     * @param isEncrypt true encrypted false no encrypted
     */
    public KeyboardParams isEncrypt(boolean isEncrypt){
        // When true, listeners receive one '*' per character instead of the typed text.
        this.isEncrypt = isEncrypt;
        return this;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Set only number display; also switches to the number keyboard
     * @param isOnlyShowNum set items
     */
    public KeyboardParams isOnlyShowNum(boolean isOnlyShowNum){
        this.isOnlyShowNum = isOnlyShowNum;
        // The type switches to the number keyboard whatever flag value is passed, so call
        // keyboardType(int) afterwards to pick another type.
        keyboardType = KeyboardType.NUMBER_KEYBOARD;
        return this;
    }

    public boolean isOnlyShowNum() {
        return isOnlyShowNum;
    }

    /**
     * Set up the key order
     * @param isOrder the order flag
     */
    public KeyboardParams isOrder(Boolean isOrder) {
        // A null argument is stored as is; unboxing what isOrder() returns would then throw
        // NullPointerException.
        this.isOrder = isOrder;
        return this;
    }

    public Boolean isOrder() {
        return isOrder;
    }

    /**
     * Same as isOrder: null is stored, and unboxing the result would throw.
     */
    public KeyboardParams isPress(Boolean isPress) {
        this.isPress = isPress;
        return this;
    }

    public Boolean isPress() {
        return isPress;
    }

    public int keyboardType() {
        return keyboardType;
    }

    /**
     * Set keyboard type; forced to the number keyboard when only numbers are shown
     * @param keyboardType one of {@link KeyboardType}
     */
    public KeyboardParams keyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        // Applied after the assignment, so once isOnlyShowNum(true) is set, no later type request
        // can leave the number keyboard.
        if( this.isOnlyShowNum ){
            this.keyboardType = KeyboardType.NUMBER_KEYBOARD;
        }
        return this;
    }

    public int lengthEt() {
        return lengthEt;
    }

    /**
     * Maximum length of entry control
     * @param lengthEt maximum number of characters
     */
    public KeyboardParams lengthEt(int lengthEt) {
        // RandomKeyboardUtil ignores key presses once the entry holds this many characters; the
        // default is 6.
        this.lengthEt = lengthEt;
        return this;
    }

    public int resDelId() {
        return resDelId;
    }
    /**
     * Set custom Del image
     * @param resDelId drawable resource id
     */
    public KeyboardParams resDelId(int resDelId) {
        this.resDelId = resDelId;
        return this;
    }

    public int resLogoId() {
        return resLogoId;
    }
    /**
     * Set custom logo
     * @param resLogoId drawable resource id
     */
    public KeyboardParams resLogoId(int resLogoId) {
        this.resLogoId = resLogoId;
        return this;
    }

    public int resShiftId() {
        return resShiftId;
    }

    /**
     * Set custom Shift image
     * @param resShiftId drawable resource id
     */
    public KeyboardParams resShiftId(int resShiftId) {
        this.resShiftId = resShiftId;
        return this;
    }

    /**
     * The keyboard type
     */
    public static class KeyboardType {
        /**
         * Left at the int default 0, which is also the default of keyboardType, so new params
         * start on this keyboard.
         */
        public static int LETTER_KEYBOARD; // Letter-number keyboard
        public static int NUMBER_KEYBOARD = 1; // number keyboard
    }

}
