package PathBuilder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

/**
 * Small shared helpers of the speech and TTS code.
 */
public class FloatParser {

    /**
     * Records a match: its start mapped to its end.
     */
    public static void addMatchPosition(Matcher matcher, LinkedHashMap<Integer, Integer> map, int start) {
        map.put(start, matcher.end());
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
