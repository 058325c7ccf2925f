package com.meltera.keyboardlibrary.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.meltera.keyboardlibrary.letterandnumber.KeyboardPopupWindow;
import com.meltera.keyboardlibrary.letterandnumber.LetterItemOnClick;
import com.meltera.sm.sm2.SM2Encrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * Auxiliary tool class
 */

public class RandomKeyboardUtil implements LetterItemOnClick {
    /**
     * 私有单例工具类
     *
     * Private single instance utility class
     */
    private static RandomKeyboardUtil randomKeyboardUtil;
    /**
     * Holds the entry of the field currently shown; map keeps each field's plain entry by its
     * name, and publicKeyMap keeps each field's public key.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private String currentEditName; // id for EditText control
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> publicKeyMap = new HashMap<>();
    private OnNumAndLetterClickImpl mOnNumAndLetterClickImpl;
    private String dataEncryptKey = "YOUR_DATA_ENCRYPT_KEY";
    private KeyboardParams keyboardParams;
    private KeyboardPopupWindow keyboardPopupWindow;

    private RandomKeyboardUtil() {
    }

    /**
     * Created lazily on first call; all fields share this one instance and its stored entries.
     */
    public static RandomKeyboardUtil getInstance() {
        if (randomKeyboardUtil == null) {
            randomKeyboardUtil = new RandomKeyboardUtil();
        }
        return randomKeyboardUtil;
    }

    /**
     * Clear all stored entries and public keys
     */
    public void cleanAll() {
        if (map != null) {
            map.clear();
            stringBuffer.setLength(0);
        }
        if (publicKeyMap != null) {
            publicKeyMap.clear();
        }
    }

    /**
     * Delete a designated item
     *
     *
     * @param editName Input box unique name
     */
    public void cleanOneEdit(String editName) {
        // The current buffer is cleared whichever field is open, not only the named one.
        if (map != null && !TextUtils.isEmpty(map.get(editName))) {
            map.remove(editName);
        }
        stringBuffer.setLength(0);
    }

    /**
     * Close keyboard
     */
    public void closeNumAndLetterBoard() {
        if (keyboardPopupWindow != null && keyboardPopupWindow.isShowing()) {
            keyboardPopupWindow.setClean();
            keyboardPopupWindow.dismiss();
            keyboardPopupWindow = null;
            mOnNumAndLetterClickImpl.closeKeyBoard();
        }
    }

    /**
     *  Obtain and encrypt data by unique identification
     *  The key of editName is the data of EditTxt components
     *
     * @param editName Input box unique name
     * @return the SM2-encrypted data as hex, or an empty string
     */
    public String getData(String editName) {
        // Returns "" when the field has no public key, no entry, or encryption throws, so callers
        // cannot tell these cases apart.
        if (publicKeyMap == null) {
            return "";
        } else {
            String pubKey = publicKeyMap.get(editName);
            if (TextUtils.isEmpty(pubKey)) {
                return "";
            }
            String editItemData = null;
            if (map != null) {
                editItemData = map.get(editName);
            }
            if (TextUtils.isEmpty(editItemData)) {
                return "";
            } else {
                try {
                    // The entry stays plain in map; it is only encrypted here, on read, with that
                    // field's own key.
                    return SM2Encrypt.encryptUseHex(pubKey, editItemData, true);
                } catch (Exception e) {
                    return "";
                }
            }

        }
    }

    /**
     * Cancel entry keyboard
     *
     * @param activity the current activity
     */
    public void hideSysInput(Activity activity) {
        // Without a window token the decor view is not attached, so there is no input to hide.
        if (activity.getWindow().getDecorView().getWindowToken() == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Compare whether the data of two entries are equal
     *
     * @param editName1 first input box name
     * @param editName2 second input box name
     * @return true if both entries are non-empty and equal
     */
    public boolean isEquality(String editName1, String editName2) {
        // Concatenation turns null into "null", so only empty names return here; a null name goes
        // on to the map lookup.
        if (TextUtils.isEmpty(editName1 + "") || TextUtils.isEmpty(editName2 + "")) {
            return false;
        }
        if (map == null) {
            return false;
        }
        if (TextUtils.isEmpty(map.get(editName1)) || TextUtils.isEmpty(map.get(editName2))) {
            return false;
        }
        // Compares the plain entries, so two fields typed the same match even when masking is on.
        return map.get(editName1).equals(map.get(editName2));
    }

    /**
     * Report the entry to the listener, store it and close the keyboard
     */
    @Override
    public void isOk() {
        if (mOnNumAndLetterClickImpl != null && stringBuffer != null) {
            mOnNumAndLetterClickImpl.onKeyBoardOk(
                    keyboardParams.isEncrypt() ? maskEntry(stringBuffer) : stringBuffer.toString(),
                    currentEditName);
        }
        // Stored even when no listener is set, under the name of the field currently shown.
        map.put(currentEditName, stringBuffer.toString());

        closeNumAndLetterBoard();
    }

    public boolean isShowing() {
        if (keyboardPopupWindow != null) {
            return keyboardPopupWindow.isShowing();
        }
        return false;
    }

    @Override
    public void onDelete() {
        String tempNum = "";
        // With an empty entry nothing is removed, and the listener still gets an empty value.
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            if (mOnNumAndLetterClickImpl == null) {
                return;
            }
            map.put(currentEditName, stringBuffer.toString());
            tempNum = keyboardParams.isEncrypt() ? maskEntry(stringBuffer) : stringBuffer.toString();
        }
        mOnNumAndLetterClickImpl.onKeyBoardDel(tempNum, currentEditName);
    }

    @Override
    public void onGetLetterAndNumber(String number) {
        // Keys past lengthEt are dropped without notice; map is only updated when a listener is
        // set.
        if (stringBuffer.length() < keyboardParams.lengthEt()) {
            stringBuffer.append(number);
            if (mOnNumAndLetterClickImpl != null) {
                map.put(currentEditName, stringBuffer.toString());
                mOnNumAndLetterClickImpl.onGetNumberOrLetter(keyboardParams.isEncrypt() ? maskEntry(stringBuffer) : stringBuffer.toString(), currentEditName);
            }
        }
    }


    @Override
    public void onLetterKeyboard() {
    }

    @Override
    public void onNumKeyboard() {
    }

    @Override
    public void onReturn() {
    }

    @Override
    public void onShift() {
    }

    @Override
    public void onSpace() {
    }

    @Override
    public void onSymbolKeyboard() {
    }

    public void setPublicKey(String publicKey, String editName) {
        publicKeyMap.put(editName, publicKey);
    }


    /**
     * Show keyboard
     * OnNumAndLetterClickImpl in this class receives the input, delete and Done Button callbacks.
     * The height of the displayed keyboard is returned to the caller.
     *
     * @param editView Input box
     * @param context the current activity
     * @param randomKeyboardUtil receiver of the key clicks
     * @param numAndLetterClickImpl callback for entered data
     * @param editName Input box uniq name
     * @param keyboardParams keyboard settings
     * @return The height of the displayed keyboard
     */
    public int showNumAndLetterKeyboard(View editView, Activity context, RandomKeyboardUtil randomKeyboardUtil, OnNumAndLetterClickImpl numAndLetterClickImpl, String editName, KeyboardParams keyboardParams) {
        this.keyboardParams = keyboardParams;
        hideSysInput(context);
        // Runs before currentEditName and the listener are replaced, so the previously shown
        // field's listener gets closeKeyBoard.
        closeNumAndLetterBoard();
        this.currentEditName = editName;
        this.mOnNumAndLetterClickImpl = numAndLetterClickImpl;
        // A fresh buffer is refilled from map, so reopening a field continues its earlier entry
        // instead of starting empty.
        stringBuffer = new StringBuffer();

        if (map != null && !TextUtils.isEmpty(map.get(currentEditName))) {
            stringBuffer.append(map.get(currentEditName));
        }
        keyboardPopupWindow = KeyboardPopupWindow.getInstance();
        keyboardPopupWindow.addNumAndLetterBoardView(context, randomKeyboardUtil, keyboardParams);
        keyboardPopupWindow.showAtLocation(editView, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // Both specs 0 mean UNSPECIFIED, so this measures the content's natural height for the
        // caller.
        keyboardPopupWindow.getContentView().measure(0, 0);
        return keyboardPopupWindow.getContentView().getMeasuredHeight();
    }

    // Masks the entry with one '*' per character
    private String maskEntry(StringBuffer stringBuffer) {
        // Example: an entry "a1b" gives "***".
        String s = "";
        for (int i = 0; i < stringBuffer.length(); i++) {
            s = s.concat("*");
        }
        return s;
    }

    /**
     * 返回信息的接口  ;OnNumAndLetterClickImpl Interface for returning information
     */
    public interface OnNumAndLetterClickImpl {

        // onGetNumberOrLetter() , the item value is returned after an entry, and [numKey] the item ID
        //  onKeyBoardDel() , the latest item value is returned after a deletion operate , and [numKey] the item ID
        //  onKeyBoardOk()  , The entered item value is returned, and [numKey] the item ID

        public void onGetNumberOrLetter(String number, String numKey);

        public void onKeyBoardDel(String number , String numKey);

        public void onKeyBoardOk(String number , String numKey);

        /**
         * 当keyboardPopupWindow关闭时此方法被调用
         *
         * The method is called when keyboardPopupWindow is closed
         */
        public void closeKeyBoard();

    }
}
