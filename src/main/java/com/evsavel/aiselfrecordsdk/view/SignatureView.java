/*
 * Extends the library signature pad so a listener learns whether something is drawn: a touch the
 * parent reports as handled sends true, and clearing the pad sends false.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The SDK's signature pad that also tells a listener whether anything is drawn.
 */
public class SignatureView extends com.soltetra.evsavel.signature.SignatureView {

    private SignatureEvent mSignatureEvent;

    public interface SignatureEvent {
        void onIsDraw(boolean isDraw);
    }

    public SignatureView(Context context) {
        super(context);
    }

    public void setSignatureEvent(SignatureEvent signatureEvent) {
        mSignatureEvent = signatureEvent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener hears true only when the parent's onTouch returns true, and that value is
        // returned unchanged so touch handling is not altered.
        boolean drawn = super.onTouch(v, event);
        if (drawn && mSignatureEvent != null) mSignatureEvent.onIsDraw(true);
        return drawn;
    }

    @Override
    public void clear() {
        super.clear();
        // False is reported after the parent has cleared, so the listener sees the pad already
        // empty.
        if (mSignatureEvent != null) mSignatureEvent.onIsDraw(false);
    }
}
