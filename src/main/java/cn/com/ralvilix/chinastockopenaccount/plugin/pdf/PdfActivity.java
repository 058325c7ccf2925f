/*
 * Shows a PDF from a URL, downloading it to external storage first, and optionally asks the user
 * to confirm it. onCreate sets the title and confirm controls from the intent extras, shows a
 * cancelable loading dialog and starts a DownloadTask on a new thread. The task finds or writes
 * the local file and posts what=1 with the path, or what=0, to MessageHandler. The handler runs on
 * the main thread, closes the dialog and either loads the file into pdfView or shows a toast and
 * finishes. Cancelling the dialog also finishes the activity.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.pdf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.github.barteksc.pdfviewer.PDFView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import widget.LoadingDialogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class PdfActivity extends Activity implements DialogInterface.OnCancelListener {
    public PDFView pdfView;
    public LoadingDialogHelper loadingDialog;
    public Button confirmButton;
    /**
     * Created as a field initializer, so the Handler binds to the looper of the thread that builds
     * the activity, the main thread; this lets the download thread hand results back to the UI.
     */
    public final MessageHandler handler = new MessageHandler();

    @NBSInstrumented
    public final class DownloadTask implements Runnable {
        /**
         * Resolved when the task is constructed; the download is cached under this folder in
         * external storage.
         */
        public final String downloadDir = Environment.getExternalStorageDirectory() + "/DownloadFile";
        public final String url;
        /**
         * Stays null unless the folder is usable and the URL contains a '/'; the empty check
         * further down depends on that.
         */
        public String filePath;

        public DownloadTask(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            boolean initDownloadDirSuccess;
            try {
                File file = TextUtils.isEmpty(downloadDir) ? null : new File(downloadDir);
                if (file != null) {
                    // An existing path counts as success only if it is a directory; a plain file
                    // with the same name makes this false, and the task then shows the path error.
                    initDownloadDirSuccess = file.exists() ? file.isDirectory() : file.mkdirs();
                } else {
                    initDownloadDirSuccess = false;
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                e.printStackTrace();
                return;
            }

            try {
                if (initDownloadDirSuccess) {
                    int lastIndex = url.lastIndexOf('/');
                    // The substring keeps the leading slash, so a url ending in /docs/a.pdf gives
                    // downloadDir + "/a.pdf". Only the last segment is used, so two URLs with the
                    // same file name share one cached file.
                    if (lastIndex != -1)
                        this.filePath = downloadDir + url.substring(lastIndex);
                }

                // Reached with an empty path when the folder could not be prepared or the URL has
                // no '/'. A null url with a usable folder instead throws at lastIndexOf and ends
                // in the outer catch as what=0.
                if (TextUtils.isEmpty(filePath)) {
                    // 运行在下载线程中，Toast 与 finish 需切回主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "资源路径错误", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                    return;
                }

                File targetFile = new File(filePath);
                // Any file already at this path is loaded without contacting the server. Downloads
                // finish with a rename from a temp file, so a copy interrupted by this code never
                // sits at this path.
                if (targetFile.exists()) {
                    handler.obtainMessage(1, filePath).sendToTarget();
                    return;
                }

                URL mUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(mUrl.openConnection());
                try {
                int code = conn.getResponseCode();
                // Only status 200 is treated as success; every other code is reported as what=0,
                // and the handler then toasts and finishes.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    BufferedOutputStream bos = null;
                    // The body is written to a ".part" file and renamed only after the whole
                    // stream has been copied.
                    File tempFile = new File(filePath + ".part");
                    boolean complete = false;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, count);
                        }
                        // Closing before the rename flushes the buffered bytes into the temp file.
                        // Setting bos to null stops the finally block from closing it a second
                        // time.
                        bos.close();
                        bos = null;
                        if (!tempFile.renameTo(targetFile))
                            throw new IOException("rename failed");
                        complete = true;
                    } finally {
                        try { bis.close(); } catch (IOException ignored) { }
                        if (bos != null) {
                            try { bos.close(); } catch (IOException ignored) { }
                        }
                        // Runs on any failure, including a failed rename, so no partial ".part"
                        // file is left behind.
                        if (!complete) tempFile.delete();
                    }
                    // Sent only after the finally block succeeded; an exception there skips this
                    // line and reaches the outer catch, which sends what=0.
                    handler.obtainMessage(1, filePath).sendToTarget();
                } else {
                    handler.sendEmptyMessage(0);
                }
                } finally {
                    // Disconnects on every path after the connection opens, including non-200
                    // replies and read errors.
                    conn.disconnect();
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }
    }

    public final class MessageHandler extends Handler {
        MessageHandler() {

        }

        @Override
        public final void dispatchMessage(Message msg) {
            // Callbacks run first, then the loading dialog is dismissed for every message whether
            // it succeeded or failed.
            super.dispatchMessage(msg);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                Dialog dialog = loadingDialog.dialog;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
            // what=1 carries the local file path in obj. Every other value, including the 0 sent
            // by DownloadTask, is a failure that closes the screen.
            if (msg.what == 1) {
                pdfView.fromFile(new File((String) msg.obj)).load();
            } else {
                Toast.makeText(getApplicationContext(), "获取文件失败，请重试", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uex_pdf_activity);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        CheckBox checkBox = (CheckBox) findViewById(cn.lansatec.libproject.R.id.checkbox);
        confirmButton = (Button) findViewById(R.id.button);
        String title = getIntent().getStringExtra("title");

        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(R.id.tvTitle)).setText(title);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // In view-only mode the operator row is hidden and no confirm listener is attached, so the
        // result stays RESULT_CANCELED.
        if (getIntent().getBooleanExtra("onlyShow", false))
            findViewById(R.id.llOpeartor).setVisibility(View.GONE);
        else {
            String subtitle = getIntent().getStringExtra("subtitle");
            if (!TextUtils.isEmpty(subtitle))
                checkBox.setText(subtitle);
            else {
                // With no subtitle there is nothing to tick, so the checkbox row is hidden and
                // confirm is enabled right away.
                findViewById(R.id.llSubtitle).setVisibility(View.GONE);
                confirmButton.setEnabled(true);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // RESULT_OK is what EUExPdf.onActivityResult waits for before calling back
                    // into the page.
                    setResult(RESULT_OK);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // After this, the confirm button is enabled exactly while the box is checked.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    confirmButton.setEnabled(isChecked);
                }
            });
        }

        String url = getIntent().getStringExtra("url");
        loadingDialog = new LoadingDialogHelper(this);
        loadingDialog.init();
        loadingDialog.setMessage("正在加载资源，请稍后...");
        Dialog dialog = loadingDialog.dialog;
        // Cancelable so the user can leave during a slow download; the cancel listener set below
        // finishes the activity.
        dialog.setCancelable(true);
        loadingDialog.style = 2;
        dialog.setOnCancelListener(this);
        loadingDialog.dimAmount = 0.5f;
        // The dialog must be showing before the download thread starts, so that the handler finds
        // it and dismisses it.
        if (!loadingDialog.isShowing()) dialog.show();
        // The download runs off the main thread because HttpURLConnection and file I/O block.
        new Thread(new DownloadTask(url)).start();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Called when the loading dialog is cancelled; the activity closes without setting a
        // result.
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates to the default handling, so back behaves as usual and leaves with no result.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRestart() {
        // Each lifecycle override below wraps the superclass call in the NBS agent's begin and end
        // hooks and adds no behaviour of its own.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public final void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
