package app.collections;

import android.content.Context;

import java.util.Map;

import cn.lansatec.ExtraInfo;

/**
 * Static display and value helpers shared by the app's screens and SDK parts.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Copies the entries whose key starts with {@code prefix + "_extra."} (or {@code "extra."}
     * for an empty prefix) into {@code info}, keyed by the rest of the key.
     */
    public static void readExtraInfo(Map<String, Object> result, String prefix, ExtraInfo info) {
        String head = prefix.isEmpty() ? "extra." : prefix + "_extra.";
        for (Map.Entry<String, Object> entry : result.entrySet()) {
            if (entry.getKey().startsWith(head)) {
                info.values.put(entry.getKey().substring(head.length()), entry.getValue());
            }
        }
    }
}
