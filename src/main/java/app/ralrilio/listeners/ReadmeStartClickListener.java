/*
 * Click handler for the readme screen's start control. It picks the target activity from the
 * readme's launching intent and copies the readme's fields into the new intent as extras. It then
 * starts that activity for a result, using request code 1 for the Ex activity and 0 for the plain
 * one, so ReadmeActivity can tell the two results apart.
 */
package app.ralrilio.listeners;

import android.content.Intent;
import android.view.View;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivity;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivityEx;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.ReadmeActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class ReadmeStartClickListener implements View.OnClickListener {
    public final ReadmeActivity readmeActivity;

    public ReadmeStartClickListener(final ReadmeActivity activity) {
        readmeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int status = ReadmeActivity.NONE;

        // When the extra is absent this defaults to false, which selects the plain certification
        // activity.
        boolean isPPTVideo = readmeActivity.getIntent().getBooleanExtra("isPPTVideo", false);
        Intent intent;

        if (isPPTVideo) {
            intent = new Intent(readmeActivity, RalriLioCertificationActivityEx.class);
            // pptDetail holds the downloaded resource result.
            intent.putExtra("pptDetail", readmeActivity.pptDetail);
            // Both branches send produceType 0, so the started activity always gets the same value
            // for this key.
            intent.putExtra("produceType", 0);
            intent.putExtra("userId", readmeActivity.userId);
            intent.putExtra("roomId", readmeActivity.roomId);
            // The readme's serverDate field is sent under the key "serverTime", and the receiver
            // must read that key.
            intent.putExtra("serverTime", readmeActivity.serverDate);
            intent.putExtra("userName", readmeActivity.userName);
            // The title is passed through from the intent that started the readme screen, not
            // taken from a field.
            intent.putExtra("title", readmeActivity.getIntent().getStringExtra("title"));
            readmeActivity.startActivityForResult(intent, 1);
        } else {
            intent = new Intent(readmeActivity, RalriLioCertificationActivity.class);
            intent.putExtra("pptDetail", readmeActivity.pptDetail);
            intent.putExtra("produceType", 0);
            intent.putExtra("userId", readmeActivity.userId);
            intent.putExtra("roomId", readmeActivity.roomId);
            // Only the plain branch carries the queue and branch extras, so the Ex activity gets
            // neither.
            intent.putExtra("queue", readmeActivity.queue);
            intent.putExtra("branch", readmeActivity.branch);
            intent.putExtra("serverTime", readmeActivity.serverDate);
            intent.putExtra("userName", readmeActivity.userName);
            intent.putExtra("title", readmeActivity.getIntent().getStringExtra("title"));
            readmeActivity.startActivityForResult(intent, 0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
