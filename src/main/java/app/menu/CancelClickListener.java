/*
 * Dismisses the BottomMenuDialog it was built with when the cancel button is clicked. bindView
 * attaches it, and the instrumentation enter and exit calls bracket the dismissal.
 */
package app.menu;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class CancelClickListener implements View.OnClickListener {
    public final BottomMenuDialog host;

    public CancelClickListener(BottomMenuDialog bottomMenuDialog) {
        this.host = bottomMenuDialog;
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        this.host.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }
}
