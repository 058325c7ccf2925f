/*
 * Runs the splash screen's update check and then hands off to the home screen. onCreate obtains
 * SplashViewModel, observes its updateStatus and error LiveData, and calls checkUpdate.
 * checkUpdate hashes the installed package with sha1Hex, reads the version code and issues the
 * check through ApiClient with an UpdateCallback built on the same view model. A positive status
 * or any error starts HomeActivityNew and finishes this activity. A storage-permission denial
 * instead shows a dialog that re-requests the permission or exits.
 */
package cn.com.ralvilix.YinHeZhangTing.module.splash.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import base.AppBaseActivity;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.menu.MessageDialog;
import app.network.ApiClient;


import splash.SplashViewModel;
import splash.UpdateCallback;

@NBSInstrumented
public class SplashActivity extends AppBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 用于检查更新。
        {
            viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
            viewModel.updateStatus.observe(this, status -> {
                // Only a status above zero moves on; a status of zero or below leaves the splash
                // screen showing.
                if (status > 0) {
                    final Intent intent = new Intent(SplashActivity.this, HomeActivityNew.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Any error code moves on to the home screen, so a failed check does not keep the user
            // on the splash screen.
            viewModel.error.observe(this, code -> {
                final Intent intent = new Intent(SplashActivity.this, HomeActivityNew.class);
                startActivity(intent);
                finish();
            });
            checkUpdate();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Assigned in onCreate; checkUpdate dereferences it, so checkUpdate must not run before
     * onCreate has set it.
     */
    public SplashViewModel viewModel;

    public final void checkUpdate() {
        final String packageHash = sha1Hex(this, getPackageCodePath());
        // Stays 0 when the package lookup fails, so the request then reports version 0.
        int versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Set before ApiClient.service is used on the next line.
        ApiClient.context = getApplicationContext();
        // The callback is built around the same viewModel whose LiveData the observers in onCreate
        // watch.
        viewModel.request(ApiClient.service.checkUpdate("700011", 1, versionCode, packageHash), new UpdateCallback(viewModel), -1);
    }

    // SHA-1 of the installed package file as a hex string, or null when it cannot be read
    private static String sha1Hex(Context context, String path) {
        String hash = null;
        FileInputStream inputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            int length = -1;
            inputStream = new FileInputStream(new File(path));
            // Stops at end of file, where read returns -1; digesting only length bytes keeps a
            // short final chunk from adding stale bytes left in the buffer.
            while ((length = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, length);
            }
            // Signum 1 reads the digest as a non-negative number, and toString(16) drops leading
            // zeros: a digest starting with byte 0x0a yields text starting with a and 39
            // characters instead of 40.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            hash = bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return hash;
    }


    public final Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            final Intent intent = new Intent(SplashActivity.this, HomeActivityNew.class);
            startActivity(intent);
            finish();
        }
    };


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a denial of request 1, the dialog's confirm asks again and its cancel finishes the
        // activity; a grant or any other request code runs the update check.
        if (requestCode == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            final MessageDialog  messageDialog = MessageDialog.create(SplashActivity.this, "示例应用需要访问您的本地存储才可正常使用", "确定", "退出");
            // Re-requesting with code 1 routes the answer back into this method, so the dialog
            // returns on each denial until the user grants or exits.
            messageDialog.confirmListener = dialog -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            messageDialog.show();
            messageDialog.cancelListener = dialog -> finish();
            messageDialog.show();
        } else {
            checkUpdate();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public final void onRestart() {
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
