/*
 * Finds where a regular expression matches in a text and returns each match as a start-to-end
 * offset pair, in order of position. numberEnglishLettersDispose applies it to single ASCII
 * letters and digits.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.utils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明：符号处理
 */
public class SpeechCharDispose {

    /**
     * 获取标点符号位置
     * @param text
     * @param mark
     * @return
     */
    public static LinkedHashMap<Integer, Integer> punctuationDispose(String text, String mark) {
        // Keys are start offsets and values are exclusive end offsets. find never returns the same
        // start twice, so no entry is overwritten. Example: "a1,b" with "[a-zA-Z0-9]" gives {0=1,
        // 1=2, 3=4}.
        LinkedHashMap<Integer, Integer> punctuationIndex = new LinkedHashMap<>();
        // mark is compiled as a regex, not taken literally, so characters such as . or ? need
        // escaping, and an invalid pattern throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(mark, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            punctuationIndex.put(matcher.start(), matcher.end());
        }

        return punctuationIndex;
    }

    public static LinkedHashMap<Integer, Integer> numberEnglishLettersDispose(String text) {
        return punctuationDispose(text, "[a-zA-Z0-9]");
    }

}
