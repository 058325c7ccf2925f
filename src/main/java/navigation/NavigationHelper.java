package navigation;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.YinHeZhangTing.WebActivity;
import cn.com.ralvilix.YinHeZhangTing.module.map.view.MapActivity;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

/** Opens the app's pages. */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    public static void openWeb(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /** The open-account page host; it reports a missing url itself. */
    public static void openAccount(Activity activity, String url) {
        Intent intent = new Intent(activity, RalvilixBusinessActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowProgress", true);
        activity.startActivity(intent);
    }

    /** The branch map centred on the named city; another name (更多) leaves the centre to the map. */
    public static void openBranch(Activity activity, String city) {
        Intent intent = new Intent(activity, MapActivity.class);
        double[] latLng = city.startsWith("北京") ? new double[]{39.915, 116.404}
                : city.startsWith("上海") ? new double[]{31.230, 121.474}
                : city.startsWith("天津") ? new double[]{39.125, 117.190}
                : city.startsWith("广东") ? new double[]{23.129, 113.264} : null;
        if (latLng != null) {
            intent.putExtra("lat", latLng[0]);
            intent.putExtra("lng", latLng[1]);
        }
        activity.startActivity(intent);
    }
}
