/*
 * Exercises the uexPdf plug-in's showPdf call. The page asks for a PDF by URL, and the plug-in
 * starts PdfActivity for a result. That screen downloads the file and shows it, and agreeing
 * finishes the screen so its result reaches the page's uexPdfcbShowPdf callback. The happy path
 * serves a minimal one-page PDF from LocalServer. The failure path asks for a path the server was
 * never given and expects a toast and a closing screen. Both tests use openScreen to wait until
 * loading is over.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 8: a PDF from the server, read and agreed to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExPdfTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /**
     * A minimal one-page PDF kept as ASCII bytes, so the downloaded copy can be compared byte for
     * byte.
     */
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    /**
     * Builds the activity the page started for a result. It then polls up to 300 times at 10 ms
     * while the loading dialog shows and the screen is not finishing, so it returns once the
     * download has either succeeded or closed the screen.
     */
    private static PdfActivity openScreen(PageDriver page, File expected) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        PdfActivity screen = PageDriver.screen(PdfActivity.class, started.intent);
        for (int i = 0; i < 300 && (screen.loadingDialog.isShowing() && !screen.isFinishing()); i++) {
            Thread.sleep(10);
            PageDriver.idle();
        }
        return screen;
    }

    @Test
    public void downloadedPdfIsShownAndAgreeingAnswersThePage() throws Exception {
        String url = LocalServer.get().putFile("risk-1.pdf", "application/pdf", PDF);
        PageDriver page = PageDriver.open();
        page.call("uexPdf", "showPdf", url, "风险揭示书", "我已阅读并同意风险揭示书");
        // The download is expected under DownloadFile on external storage, keeping the file name
        // from the URL.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "DownloadFile/risk-1.pdf");
        PdfActivity screen = openScreen(page, downloaded);
        assertFalse(screen.isFinishing());
        assertArrayEquals(PDF, Files.readAllBytes(downloaded.toPath()));

        Button agree = screen.findViewById(R.id.button);
        // The agree button stays disabled until the checkbox is ticked.
        assertFalse(agree.isEnabled());
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        agree.performClick();
        assertTrue(screen.isFinishing());
        // Robolectric records a finished activity's result but does not deliver it. The screen's
        // result code is therefore passed to the page's activity by hand, with the screen's
        // starting intent as the request.
        shadowOf(page.activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        PageDriver.idle();
        // An agreed PDF answers the page with an empty string.
        assertEquals("", PageDriver.lastCallback("uexPdfcbShowPdf"));
    }

    @Test
    public void missingPdfToastsAndCloses() throws Exception {
        PageDriver page = PageDriver.open();
        // /files/missing.pdf was never put on the server, so the download must fail.
        page.call("uexPdf", "showPdf", LocalServer.get().url("/files/missing.pdf"), "文档", "");
        PdfActivity screen = openScreen(page, null);
        assertTrue(screen.isFinishing());
        assertEquals("获取文件失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
