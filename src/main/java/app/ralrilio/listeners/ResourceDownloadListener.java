/*
 * Receives EvsaVel resource-download events for the readme screen. Progress events are ignored. On
 * success it stores the result, enables the start button and shows the content. On error it shows
 * the content, shows a long toast with a load-failure message and finishes the screen. The error
 * code is not used.
 */
package app.ralrilio.listeners;

import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.ReadmeActivity;

import com.soltetra.evsavel.pptcontrol.EvsaVelDownload;

public final class ResourceDownloadListener implements EvsaVelDownload.EvsaVelDownloadEvent {
    public final ReadmeActivity readmeActivity;

    public ResourceDownloadListener(final ReadmeActivity activity) {
        readmeActivity = activity;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish(String pptDetail) {
        // pptDetail is stored before the start button is enabled, because the start click reads
        // it.
        readmeActivity.pptDetail = pptDetail;
        // In the code shown, the start button is enabled only here, so starting waits for a
        // finished download.
        readmeActivity.findViewById(R.id.uex_ralrilio_btn_start).setEnabled(true);
        readmeActivity.showContent();
    }

    @Override
    public void onError(int errorCode) {
        readmeActivity.showContent();
        // The application context is used because the activity finishes on the next line.
        Toast.makeText(readmeActivity.getApplicationContext(), "资源加载失败，请稍后再试 ", Toast.LENGTH_LONG).show();
        readmeActivity.finish();
    }
}
