package PathBuilder;

import android.graphics.Color;
import android.webkit.URLUtil;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltetra.evsavel.util.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

/** Small shared helpers: two-pair JSON objects, text styling, path checks and string pieces. */
public class FloatParser {

    /** A JSON object holding the two given key/value pairs. */
    public static JSONObject newJsonObject(String key1, Object value1, String key2, Object value2) {
        return new JSONObject().put(key1, value1).put(key2, value2);
    }

    /** Sets size (in the given unit), colour ("#rrggbb"), gravity and layout parameters of a text view. */
    public static void styleText(TextView textView, int unit, float size, String color, int gravity,
                                 ViewGroup.LayoutParams params) {
        textView.setTextSize(unit, size);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(gravity);
        textView.setLayoutParams(params);
    }

    /** True when the path names an existing file. */
    public static boolean isPathValid(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    /** True for the picture types the video screens can show (jpg, jpeg, png, gif, bmp, webp). */
    public static boolean isSupportedFileType(String filePath) {
        String lower = filePath.toLowerCase(Locale.US);
        for (String type : new String[]{".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"}) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    public static String wrap(String prefix, String s, String suffix) {
        return prefix + s + suffix;
    }

    /** Records a match: its start mapped to its end. */
    public static void putPlaceholder(Matcher matcher, LinkedHashMap<Integer, Integer> map, int start) {
        map.put(start, matcher.end());
    }

    /** The fields of a tag: the text from begin up to end less the closing characters, split by the regex. */
    public static String[] splitBetween(Integer end, int closing, String text, int begin, String regex) {
        return text.substring(begin, end - closing).split(regex);
    }

    public static String buildFileName(String prefix, String time, String random) {
        return prefix + time + random;
    }

    public static boolean isUrl(String text) {
        return URLUtil.isNetworkUrl(text);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
