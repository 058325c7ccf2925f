/*
 * Drives the secure-keyboard plugin. The test opens the keyboard for a field, collects the key
 * views by walking the popup's visible view tree, and clicks them by label. The page only ever
 * sees masked progress such as "pwd:***". getContent returns the typed text encrypted with SM2
 * under a public key that the test generates and sets through setEccKey, and the test decrypts it
 * with the private key. RandomKeyboardUtil is shared by every test, so each test first clears it.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** Job 5: the secure keyboard for the page's password fields. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExKeyboardTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /**
     * Pre-order walk that skips invisible views together with their subtrees, so hidden panels'
     * keys are never collected and a label only matches a key that shows.
     */
    private static void collect(View view, List<View> all) {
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

    /** The keys of the keyboard as it shows. */
    private static List<View> layOut() {
        // The popup window is a singleton whose content view holds the keyboard now open.
        View content = KeyboardPopupWindow.getInstance().getContentView();
        List<View> all = new ArrayList<>();
        collect(content, all);
        return all;
    }

    /**
     * Clicks the first collected TextView whose text equals the label, then idles so the plugin's
     * callback reaches the page. performClick must return true, meaning a click listener handled
     * it; with no such key the test fails.
     */
    private static void press(List<View> keys, String label) {
        for (View v : keys) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                assertTrue(v.performClick());
                PageDriver.idle();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void typedDigitsReachThePageMaskedAndReadOutAsSm2() throws Exception {
        // Clears any keyboard state left by an earlier test.
        RandomKeyboardUtil.getInstance().cleanAll();
        // A fresh SM2 key pair on the sm2p256v1 curve, so only this test's private key can read
        // the content.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH()), new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        PageDriver page = PageDriver.open();
        // The public key goes to the plugin as hex of the uncompressed point.
        page.call("uexSecurityKeyboard", "setEccKey", "pwd",
                Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false)));

        page.call("uexSecurityKeyboard", "open", "pwd");
        List<View> keys = layOut();
        press(keys, "1");
        press(keys, "9");
        press(keys, "3");
        // Each press callback carries the field id and one asterisk per character typed, so three
        // digits give "pwd:***".
        assertEquals("pwd:***", PageDriver.lastCallback("uexSecurityKeyboardonKeyPress"));

        page.call("uexSecurityKeyboard", "getContent", "pwd");
        // The content callback is URL-encoded hex, so it is URL-decoded, then hex-decoded, into
        // ciphertext bytes.
        byte[] cipher = Hex.decode(URLDecoder.decode(PageDriver.lastCallback("uexSecurityKeyboardcbGetContent"), "UTF-8"));
        // The engine must use the same C1C3C2 layout as the ciphertext; with the other order
        // decryption fails.
        SM2Engine server = new SM2Engine(SM2Engine.Mode.C1C3C2);
        server.init(false, pair.getPrivate());
        // The plaintext is the digits in typed order.
        assertEquals("193", new String(server.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8));

        // A field compared with itself answers "true"; "pwd2", which was never typed into, answers
        // "false".
        page.call("uexSecurityKeyboard", "isEqual", "pwd", "pwd");
        assertEquals("true", PageDriver.lastCallback("uexSecurityKeyboardcbEqual"));
        page.call("uexSecurityKeyboard", "isEqual", "pwd", "pwd2");
        assertEquals("false", PageDriver.lastCallback("uexSecurityKeyboardcbEqual"));

        // Back closes the keyboard first, without going to the page.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PageDriver.idle();
        // No back callback reached the page, so the keyboard consumed the key press.
        assertTrue(PageDriver.callbacks("uexBackcbBackKeyPress").isEmpty());
        assertFalse(RandomKeyboardUtil.getInstance().isShowing());

        page.call("uexSecurityKeyboard", "clearText", "pwd");
        page.call("uexSecurityKeyboard", "isEqual", "pwd", "pwd2");
        // openAllChar shows the all-character keyboard for another field, and close hides it
        // again.
        page.call("uexSecurityKeyboard", "openAllChar", "pwd3");
        assertTrue(RandomKeyboardUtil.getInstance().isShowing());
        page.call("uexSecurityKeyboard", "close");
        assertFalse(RandomKeyboardUtil.getInstance().isShowing());
    }

    /** Laid out again at another width (the phone turned), the number-only board keeps its keys. */
    @Test
    public void numberOnlyBoardLaysOutAgainAtAnotherWidth() {
        RandomKeyboardUtil.getInstance().cleanAll();
        PageDriver page = PageDriver.open();
        page.call("uexSecurityKeyboard", "open", "pwd");
        View content = KeyboardPopupWindow.getInstance().getContentView();
        // Measures the keyboard at exactly twice its current width with unspecified height, then
        // lays it out at the measured size.
        content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth() * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());

        List<View> keys = layOut();
        press(keys, "1");
        // The digit key still works after the re-layout.
        assertEquals("pwd:*", PageDriver.lastCallback("uexSecurityKeyboardonKeyPress"));
        // Clicking every visible FunctionImageView must be accepted; the final "pwd:" shows the
        // typed character was removed.
        for (View v : keys) {
            if (v instanceof FunctionImageView) {
                assertTrue(v.performClick());
            }
        }
        PageDriver.idle();
        assertEquals("pwd:", PageDriver.lastCallback("uexSecurityKeyboardonKeyPress"));
    }
}
