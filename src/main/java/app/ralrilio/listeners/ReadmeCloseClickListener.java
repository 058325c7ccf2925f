/*
 * Click handler for the readme screen's close control: it finishes the ReadmeActivity it was built
 * with. Instrumentation enter and exit calls wrap the finish call.
 */
package app.ralrilio.listeners;

import android.view.View;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.ReadmeActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class ReadmeCloseClickListener implements View.OnClickListener {
    public final ReadmeActivity readmeActivity;

    public ReadmeCloseClickListener(final ReadmeActivity activity) {
        readmeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        readmeActivity.finish();
        NBSActionInstrumentation.onClickEventExit();
    }
}
