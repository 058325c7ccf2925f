package helper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;

/**
 * Small shared helpers of the speech-rule code.
 */
public class FloatParser {

    /**
     * Records a match: its start mapped to its end.
     */
    public static void addMatchRange(Matcher matcher, LinkedHashMap<Integer, Integer> map, int start) {
        map.put(start, matcher.end());
    }

    /**
     * Splits s between begin and end - trim (trim drops the closing "}") by the regex.
     */
    public static String[] splitFields(int end, int trim, String s, int begin, String regex) {
        return s.substring(begin, end - trim).split(regex);
    }

    public static String wrapTag(String open, String content, String close) {
        return open + content + close;
    }
}
