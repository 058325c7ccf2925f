/*
 * Exercises the library's secure keyboard against a plain EditText, the way a login screen uses
 * it. The test plays the screen through the callback object, opens the keyboard on a field key,
 * finds keys by walking the popup's laid-out view tree, and clicks them. The callbacks put the
 * keyboard's masked text into the field, so assertions read masks there. The real input is read
 * back with getData and, with a public key set, decrypted with the matching SM2 private key.
 * Because the keyboard and its popup are shared across the process, setUp clears all stored
 * entries first.
 */
package com.meltera.keyboardlibrary.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltera.keyboardlibrary.letterandnumber.FunctionImageView;
import com.meltera.keyboardlibrary.letterandnumber.KeyboardPopupWindow;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The secure keyboard on a password field, opened as the login screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class RandomKeyboardUtilTest {
    private Activity activity;
    private EditText pwdEdit;
    private RandomKeyboardUtil keyboardUtil;
    /**
     * Set only by closeKeyBoard, so it shows that the keyboard asked the screen to close.
     */
    private boolean closed;

    /** The login screen's side: it shows what the keyboard hands it in the password field. */
    private final RandomKeyboardUtil.OnNumAndLetterClickImpl field = new RandomKeyboardUtil.OnNumAndLetterClickImpl() {
        // The number argument already arrives masked: after two digit keys the field reads two
        // asterisks, never the digits.
        public void onGetNumberOrLetter(String number, String numKey) {
            pwdEdit.setText(number);
        }

        public void onKeyBoardDel(String number, String numKey) {
            pwdEdit.setText(number);
        }

        public void onKeyBoardOk(String number, String numKey) {
            pwdEdit.setText(number);
        }

        public void closeKeyBoard() {
            closed = true;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pwdEdit = new EditText(activity);
        // With TYPE_NULL the field takes no typed text of its own, so only the callbacks change
        // what it shows.
        pwdEdit.setInputType(InputType.TYPE_NULL);
        activity.setContentView(pwdEdit);
        keyboardUtil = RandomKeyboardUtil.getInstance();
        // The singleton keeps entries from earlier tests; cleanAll starts each test with none.
        keyboardUtil.cleanAll();
    }

    /** The keyboard is one window for the process: closed after each test, as the login screen closes it. */
    @After
    public void tearDown() {
        keyboardUtil.closeNumAndLetterBoard();
    }

    private void open(int length) {
        // Opens the digit board first, encrypted and unordered; isOnlyShowNum false keeps the ABC
        // switch key the tests press, and length caps how many characters the field accepts.
        KeyboardParams params = new KeyboardParams().keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD).lengthEt(length)
                .isEncrypt(true).isOrder(false).isOnlyShowNum(false);
        keyboardUtil.showNumAndLetterKeyboard(pwdEdit, activity, keyboardUtil, field, "pwd", params);
    }

    /** Every view of the keyboard, laid out as on a 1080 px wide screen. */
    private List<View> keys() {
        View content = KeyboardPopupWindow.getInstance().getContentView();
        // Width is fixed at exactly 1080 px and height left unspecified, so the board takes its
        // natural height before layout places every child.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        List<View> all = new ArrayList<>();
        collect(content, all);
        return all;
    }

    private static void collect(View view, List<View> all) {
        // A hidden view's whole subtree is skipped, so only the board on show contributes keys.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (View v : keys()) {
            // Only one-character texts count, which leaves out labels such as ABC and 123 and so
            // yields exactly 10 digits or 26 letters.
            if (v instanceof TextView && ((TextView) v).getText().length() == 1) {
                labels.add(((TextView) v).getText().toString());
            }
        }
        return labels;
    }

    private void press(String label) {
        for (View v : keys()) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                // The first visible text view with exactly this label is clicked and must report
                // the click as handled; an absent label fails the test.
                assertTrue(v.performClick());
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** The image keys: on the letter board shift then delete, on the number board delete. */
    private List<View> imageKeys() {
        List<View> images = new ArrayList<>();
        for (View v : keys()) {
            if (v instanceof FunctionImageView) {
                // Kept in tree order, so index 0 is shift on the letter board and delete on the
                // number board.
                images.add(v);
            }
        }
        return images;
    }

    @Test
    public void typesMaskedThroughBothBoardsAndReadsOutSm2() throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // getEncoded(false) gives the uncompressed point, 04 then X then Y, as hex, and the
        // keyboard stores it for the pwd field.
        keyboardUtil.setPublicKey(Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false)), "pwd");

        open(10);
        assertTrue(keyboardUtil.isShowing());
        press("1");
        press("2");
        assertEquals("**", pwdEdit.getText().toString());
        // Delete on the digit board removes the 2, leaving one mask.
        imageKeys().get(0).performClick();
        assertEquals("*", pwdEdit.getText().toString());

        press("ABC");
        press("q");
        // After shift the letter keys show upper case, which is why a key labelled Q can be found;
        // five kept keys (1, q, Q, space, 3) leave five masks.
        imageKeys().get(0).performClick();
        press("Q");
        press("空格");
        press("123");
        press("3");
        assertEquals("*****", pwdEdit.getText().toString());

        // C1C3C2 must match the layout of the keyboard's cipher text; the plaintext 1qQ 3 proves
        // delete removed the 2 and that the fourth key added a space.
        SM2Engine server = new SM2Engine(SM2Engine.Mode.C1C3C2);
        server.init(false, pair.getPrivate());
        byte[] cipher = Hex.decode(keyboardUtil.getData("pwd"));
        assertEquals("1qQ 3", new String(server.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8));

        // This key ends entry: it calls closeKeyBoard and hides the board.
        press("完成");
        assertTrue(closed);
        assertFalse(keyboardUtil.isShowing());
        // cleanOneEdit drops only the pwd entry, after which getData returns an empty string.
        keyboardUtil.cleanOneEdit("pwd");
        assertEquals("", keyboardUtil.getData("pwd"));
    }

    @Test
    public void shuffledBoardsHoldEveryKeyOnceAndEntryStopsAtLength() {
        open(6);
        List<String> digits = labels();
        assertEquals(10, digits.size());
        assertTrue(digits.containsAll(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));

        press("ABC");
        List<String> letters = labels();
        assertEquals(26, letters.size());
        List<String> sorted = new ArrayList<>(letters);
        sorted.sort(null);
        assertEquals(Arrays.asList("abcdefghijklmnopqrstuvwxyz".split("")), sorted);
        // The sorted labels are a to z once each, and because the order on screen differs from the
        // sorted one, the letter board is shuffled.
        assertNotEquals(sorted, letters);

        // Eight presses against a length of six: the two extra presses are ignored, so the field
        // keeps six masks.
        for (int i = 0; i < 8; i++) {
            press("a");
        }
        assertEquals("******", pwdEdit.getText().toString());
    }

    /** Inflated from a layout, the board takes the default parameters: the numbers board. */
    @Test
    public void boardFromALayoutBuildsWithDefaultParameters() {
        // A null AttributeSet goes through the constructor that layout inflation uses; more than
        // two children shows the board built its keys from default parameters.
        ViewGroup board = new com.meltera.keyboardlibrary.letterandnumber.LetterGridView(activity, (android.util.AttributeSet) null);
        assertTrue(board.getChildCount() > 2);
    }
}
