/*
 * Regex helpers over a text: one rebuilds the text with every match replaced by a fixed word, and
 * the others collect each match's start and end offsets. Each helper compiles its pattern with
 * DOTALL, so '.' also matches across line breaks.
 */
package com.evsavel.common.speech;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechCharDispose {

    /**
     * Collects every match span first, then copies the gaps between spans from reading and puts
     * replaceWord in each span. Example: reading "a1b2" with regex "[0-9]" and replaceWord "#"
     * gives spans 1→2 and 3→4, so the result is "a#b#". The text before and after is printed to
     * standard output.
     */
    public static String getReplaceString(String reading,String regex,String replaceWord){
        LinkedHashMap<Integer, Integer> integerIntegerLinkedHashMap = new LinkedHashMap<>();
        String editedContent = reading;

        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(reading);
        while (matcher.find()) {
            integerIntegerLinkedHashMap.put(matcher.start(), matcher.end());
        }
        System.out.println("转换前内容："+reading);

        StringBuilder builder = new StringBuilder();
        int last = 0;
        for (Map.Entry<Integer, Integer> entry : integerIntegerLinkedHashMap.entrySet()) {
            // Offsets come from the original reading, so the text is rebuilt from reading and
            // only the matched spans are swapped for replaceWord.
            builder.append(reading, last, entry.getKey()).append(replaceWord);
            last = entry.getValue();
        }
        // Appends the text after the last match, or the whole text when nothing matched, because
        // last then stays 0.
        builder.append(reading.substring(last));
        editedContent = builder.toString();
        System.out.println("转换后内容："+editedContent);
        return editedContent;
    }

    /**
     * Maps each match start to its exclusive end in the order found. find never returns
     * overlapping matches, so the keys rise strictly.
     */
    public static LinkedHashMap<Integer, Integer> punctuationDispose(String reading,String regex){
        LinkedHashMap<Integer, Integer> integerIntegerLinkedHashMap = new LinkedHashMap<>();

        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(reading);

        while (matcher.find()) {
            integerIntegerLinkedHashMap.put(matcher.start(), matcher.end());
        }
        return integerIntegerLinkedHashMap;
    }

    /**
     *  数字,英文字母处理
     */
    public static LinkedHashMap<Integer, Integer> numberEnglishLettersDispose(String reading){
        // Each ASCII letter or digit is a separate one-character match, so "ab1" yields 0→1, 1→2
        // and 2→3.
        return punctuationDispose(reading,"[a-zA-Z0-9]");
    }

}
