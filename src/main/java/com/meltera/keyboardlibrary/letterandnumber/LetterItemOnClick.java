/*
 * Callbacks a keyboard view raises for typed text, delete, space, shift, done, return, and
 * switching between letter, number or symbol layouts.
 */
package com.meltera.keyboardlibrary.letterandnumber;

public interface LetterItemOnClick {
    void isOk();
    //字母
    void onLetterKeyboard();
    //数字
    void onNumKeyboard();
    //符号
    void onSymbolKeyboard();
    void onDelete();
    void onReturn();
    void onShift();
    void onSpace();
    void onGetLetterAndNumber(String letter);
}
