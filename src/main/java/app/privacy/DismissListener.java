/*
 * Closes the dialog it was constructed with when the clicked view is tapped, wrapped in
 * instrumentation enter and exit calls.
 */
package app.privacy;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class DismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only this dialog is closed; whatever fragment or screen opened it stays as it was.
        this.dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }
}
