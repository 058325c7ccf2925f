// Stand-in for ch.ielse.view.SwitchView (served by no registry reachable here): only the members
// the app calls. A tap asks the listener to turn on or off; toggleSwitch sets the state, which
// shows as a green (on) or grey (off) track.
package ch.ielse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFBBBBBB);
        setOnClickListener(v -> {
            if (listener == null) {
                toggleSwitch(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggleSwitch(boolean open) {
        opened = open;
        setBackgroundColor(open ? 0xFF4CD964 : 0xFFBBBBBB);
    }
}
