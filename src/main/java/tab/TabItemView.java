/*
 * A tab label with centred text at size 15 in sp, the default unit; setText(String) only forwards
 * to TextView.
 */
package tab;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A tab label of UmeTabPageIndicator. */
public class TabItemView extends TextView {
    public TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(15);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
