package app.collections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import cn.com.ralvilix.YinHeZhangTing.R;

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

    /** The CustomActionBar attributes in aapt's order (hideBackButton 1 ... titleSize 6). */
    public static final int[] ACTION_BAR_ATTRS = R.styleable.CustomActionBar;
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /** Index of key in the first size keys, or the complement of its insertion point. */
    public static int binarySearch(int size, int key, int[] keys) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (keys[mid] < key) {
                lo = mid + 1;
            } else if (keys[mid] > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }

    /** Opens the dialer with the service hotline. */
    public static void dialPhone(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.app_hotline))));
    }

    /** The action bars' right button: the service hotline. */
    public static void handleRightAction(Activity activity) {
        dialPhone(activity);
    }

    /** The given packages that are installed, in the given order. */
    public static ArrayList<String> getInstalledApps(Context context, String... packages) {
        ArrayList<String> installed = new ArrayList<>();
        for (String name : packages) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                installed.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }
}
