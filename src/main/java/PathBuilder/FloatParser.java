package PathBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Small shared string helpers.
 */
public class FloatParser {

    /**
     * True for the picture types the video screens can show (jpg, jpeg, png, gif, bmp, webp).
     */
    public static boolean isSupportedFileType(String filePath) {
        String lower = filePath.toLowerCase(Locale.US);
        for (String type : new String[]{".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"}) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the match as start -> end in the map.
     */
    public static void putMatch(Matcher matcher, Map<Integer, Integer> map, int start) {
        map.put(start, matcher.end());
    }

    /**
     * s.substring(start, end - trim) split by regex.
     */
    public static String[] splitRange(int end, int trim, String s, int start, String regex) {
        return s.substring(start, end - trim).split(regex);
    }

    public static String wrap(String prefix, String s, String suffix) {
        return prefix + s + suffix;
    }
}
