package helper;

import java.util.TimerTask;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.RalvilixVideoActivity;

/**
 * Asks the video screen's handler, on each tick, to bind the video surfaces once the streams
 * are ready.
 */
public final class PollTask extends TimerTask {
    public final RalvilixVideoActivity activity;

    public PollTask(RalvilixVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageHandler.sendEmptyMessage(1);
    }
}
