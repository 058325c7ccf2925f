package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ralvilix.chinastockopenaccount.view.progressHUD.BackgroundLayout;

/**
 * A progress HUD: a spinner and a message on a rounded dark background. {@link #init()} builds
 * the dialog without showing it; {@link #style} and {@link #dimAmount} apply when it shows.
 */
public class LoadingDialogHelper {
    public final Context context;
    public Dialog dialog;
    /** 2: the spinner is shown with its message below it; other values show the spinner alone. */
    public int style;
    public float dimAmount;
    private TextView messageView;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    public void init() {
        BackgroundLayout background = new BackgroundLayout(context, null);
        background.setOrientation(LinearLayout.VERTICAL);
        background.setGravity(Gravity.CENTER);
        background.setCornerRadius(10);
        background.setBaseColor(0xB1000000);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        background.setPadding(pad, pad, pad, pad);
        background.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        background.addView(messageView);
        dialog = new Dialog(context) {
            @Override
            protected void onStart() {
                super.onStart();
                messageView.setVisibility(style == 2 && messageView.length() > 0
                        ? android.view.View.VISIBLE : android.view.View.GONE);
                Window window = getWindow();
                if (window != null) {
                    window.setDimAmount(dimAmount);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(background, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
