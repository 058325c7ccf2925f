/*
 * Turns speech scripts containing markers of the form #{type|show|speak} into display text, plain
 * speech text or vendor TTS markup, and pulls alias data out of them. Each text or flag converter
 * first strips carriage returns, tabs and "&nbsp;". It then records each marker's start and end
 * offsets with one regex, cuts each marker out of the cleaned string, splits its inner text on "|"
 * and replaces the whole marker in the result. The private aliFirm, kdFirm and jdFirm build the
 * per-marker markup. getAliasNumIndex takes an alias map such as getAliasMap returns and reports
 * where text length shifts.
 */
package com.evsavel.aiselfopenaccountsdk.util.speech;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话术规则转换工具类
 */
public class SpeechRuleUtil {

    /**
     * Maps the show field of each marker whose type is "11" to its speak field; content is
     * searched as given, without the cleanup the converters do. Each marker must split into at
     * least three fields, since indexes 0 to 2 are read without a length check. String.split drops
     * trailing empty strings, so "#{11|ab|}" yields only two. When two alias markers share the
     * same show text, the later one in the content wins.
     */
    public static HashMap<String, String> getAliasMap(String content) {
        HashMap<String, String> map = new HashMap<>();
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();

        // Matches "#{" up to the first "}", so a marker cannot contain "}"; the class [^}] already
        // spans line breaks.
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            // Keys are start offsets, unique because matches do not overlap; the LinkedHashMap
            // keeps them in the order found.
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        Iterator iter = linkedHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            String matchStr = content.substring(key, val);

            // Starting at key + 2 drops "#{" and ending at val - 1 drops "}"; for "#{11|ETF|E T
            // F}" the fields are "11", "ETF" and "E T F".
            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");

            String type = fieldsStr[0];
            String show = fieldsStr[1];
            String speak = fieldsStr[2];

            if (type.equals("11")) {
                map.put(show, speak);
            }
        }
        for (Map.Entry<String, String> entrys : map.entrySet()) {

            System.out.println("别名：" + entrys.getKey());
            System.out.println("别名替换词：" + entrys.getValue());
        }

        return map;
    }

    public static HashMap<String, String> getAliasMapJD(String content) {
        HashMap<String, String> map = new HashMap<>();
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();

        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        Iterator iter = linkedHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            String matchStr = content.substring(key, val);

            String newStr = content.substring(key + 2, val - 1);
            String[] fields = newStr.split("\\|");
        }
        for (Map.Entry<String, String> entrys : map.entrySet()) {

            System.out.println("别名：" + entrys.getKey());
            System.out.println("别名替换词：" + entrys.getValue());
        }

        return map;
    }
    /**
     * 获取话术
     * @param content 界面展示话术
     * @param ttsTransType 转换tts的类型，阿里云是1 科大讯飞是2,其他不转换
     */
    public static String getRequestTtsSpeech(String content, int ttsTransType) {
        // Cleanup runs before matching, so the offsets recorded below index the same text that
        // substring cuts. Carriage returns, tabs and "&nbsp;" are removed, not replaced with
        // spaces.
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        String result;
        // 根据类型进行规则转换
        if (ttsTransType == 1) {
            // Only type 1 gets the <speak> wrapper, and it goes on result, not content, so offsets
            // found in content still point at the unwrapped text used to cut markers.
            result = "<speak>" + content + "</speak>";
        } else {
            result = content;
        }
            // 转换规则
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        // Matching runs on content rather than result because the <speak> prefix would shift every
        // offset.
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        System.out.println("转换前内容：" + result);
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);

            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            // The first marker with fewer than three fields ends the loop, leaving it and all
            // later markers in the text unchanged.
            if (fieldsStr.length < 3) {
                break;
            }
            String type = fieldsStr[0];
            String show = fieldsStr[1];
            String speak = fieldsStr[2];

            String finalSpeak = "";
            // With type 1, #{10|行|hang2} becomes <phoneme alphabet="py" ph="hang2">行</phoneme>;
            // with type 2, #{20|行|hang2} becomes 行[=hang2]. For any other tts type, or a marker
            // type the chosen builder does not handle, the marker is replaced by an empty string.
            if (ttsTransType == 1) {
                finalSpeak = aliFirm(type, show, speak);
            } else if (ttsTransType == 2) {
                finalSpeak = kdFirm(type, show, speak);
            } else {
                finalSpeak = "";
            }
            // String.replace swaps every copy of this marker text at once, so a marker repeated
            // word for word is converted on its first visit and later visits find nothing left to
            // replace.
            result = result.replace(matchStr, finalSpeak);
        }

        System.out.println("转换后内容：" + result);
        return result;
    }
    /**
     * 查看是否有姓名类型转换
     * @param content 界面展示话术
     */
    public static boolean getRequestTtsSpeechHasJD(String content) {
        // Only the first marker is examined: the loop breaks after it either way. The result is
        // true exactly when that marker splits into at least two fields, and false when there is
        // no marker or the first one is shorter.
        boolean hasJd = false;
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();

        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        System.out.println("转换前内容：" + content);
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);

            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            if (fieldsStr.length < 2) {
                break;
            }
            String type = fieldsStr[0];
            String show = fieldsStr[1];
            hasJd = true;
            break;
        }
        return hasJd;
    }

    /**
     * AI助手话术单独处理
     */
    public static String getRequestTtsSpeechJD(String content) {
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        String result;
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        System.out.println("转换前内容：" + content);
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        result = content;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);
            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            if (fieldsStr.length < 2) {
                break;
            }

            String type = fieldsStr[0];
            String show = fieldsStr[1];

            String finalSpeak = "";
            // Each marker becomes jdFirm's name tag wrapped around its show field, so #{1|ABC}
            // turns into that tag with ABC inside; only two fields are required here.
            finalSpeak = jdFirm(type, show);

            result = result.replace(matchStr, finalSpeak);
        }
        System.out.println("转换后内容：" + result);
        return result;
    }

    /**
     * Produces the on-screen text: each marker is replaced by its show field whatever its type, so
     * "买#{11|ETF|E T F}" becomes "买ETF". The first marker with fewer than three fields stops the
     * conversion there.
     */
    public static String getShowSpeech(String content) {
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        String result;
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        result = content;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);

            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            if (fieldsStr.length < 3) {
                break;
            }
            String type = fieldsStr[0];
            String show = fieldsStr[1];
            String speak = fieldsStr[2];

            String finalSpeak = show;
            result = result.replace(matchStr, finalSpeak);
        }
        return result;
    }


    /**
     * Same display conversion as getShowSpeech, but a marker needs only two fields, so "#{1|ABC}"
     * becomes "ABC"; type and show are also printed per marker.
     */
    public static String getShowSpeechJD(String content) {
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        String result;
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        result = content;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);

            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            if (fieldsStr.length < 2) {
                break;
            }

            String type = fieldsStr[0];
            String show = fieldsStr[1];

            System.out.println("类别：" + type);
            System.out.println("内容：" + show);

            String finalSpeak = show;
            result = result.replace(matchStr, finalSpeak);
        }
        return result;
    }
    /**
     * TTS语音合成使用的文本
     */
    public static String getSpeakSpeech(String content) {
        // Alias markers (type "11") are replaced by their speak field and every other type by its
        // show field. So "#{11|ETF|E T F}" becomes "E T F" while "#{10|行|hang2}" becomes "行".
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        String result;

        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        result = content;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);

            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            if (fieldsStr.length < 3) {
                break;
            }
            String type = fieldsStr[0];
            String show = fieldsStr[1];
            String speak = fieldsStr[2];

            String finalSpeak = show;
            if (type.equals("11")) {
                finalSpeak = speak;
            }
            //替换后的字符串
            result = result.replace(matchStr, finalSpeak);
        }
        return result;
    }

    /**
     * AI助手话术单独处理
     */
    public static String getSpeakSpeechJD(String content) {
        // Gives the same output as getShowSpeechJD, replacing each two-field marker by its show
        // field, without the printing.
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("&nbsp;", "");
        String result;

        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            linkedHashMap.put(matcher.start(), matcher.end());
        }
        Iterator iter = linkedHashMap.entrySet().iterator();
        String matchStr;
        result = content;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();
            int val = (Integer) entry.getValue();
            matchStr = content.substring(key, val);

            String[] fieldsStr = content.substring(key + 2, val - 1).split("\\|");
            if (fieldsStr.length < 2) {
                break;
            }
            String type = fieldsStr[0];
            String show = fieldsStr[1];

            String finalSpeak = show;
            result = result.replace(matchStr, finalSpeak);
        }
        return result;
    }

    private static String jdFirm(String type, String name) {
        // The Java literal \\\" yields a backslash followed by a quote, so the string holds
        // <say-as type=\"name\">ABC</say-as> with the backslashes kept.
        return "<say-as type=\\\"name\\\">" + name + "</say-as>";
    }

    /**
     * 阿里云
     *
     * @param type 10 拼音；11 别名
     * @param name 展示内容
     * @param content 拼音或别名
     */
    private static String aliFirm(String type, String name, String content) {
        String speak = "";
        // Any type other than "10" or "11" returns an empty string, which removes the marker from
        // the converted text.
        if (type.equals("10")) {
                        speak = String.format("<phoneme alphabet=\"py\" ph=\"%s\">%s</phoneme>", content, name);
        } else if (type.equals("11")) {
                        speak = String.format("<sub alias=\"%s\">%s</sub>", content, name);
        }
        return speak;
    }

    /**
     * 解别名如果有长度变化，获取别名所在位置下标
     *
     * @param text 话术内容
     * @param alia 别名与替换词
     */
    public static HashMap<Integer, Integer> getAliasNumIndex(String text, HashMap<String, String> alia) {
        // Maps the end offset of each occurrence of an alias key in text to how many characters
        // its replacement adds, negative if shorter. Aliases whose key and value have equal length
        // shift nothing and are skipped. For key "ETF" and value "E T F" the shift is 2, so text
        // "买ETF" gives {4=2}. If two keys end at the same offset, the one iterated later
        // overwrites the other, and HashMap iteration order is unspecified.
        HashMap<Integer, Integer> aliaMape = new HashMap<>();
        Iterator<HashMap.Entry<String, String>> entryIterator = alia.entrySet().iterator();
        while (entryIterator.hasNext()) {
            HashMap.Entry<String, String> entry = entryIterator.next();
            if (entry.getKey().length() != entry.getValue().length()) {
                int index = entry.getValue().length() - entry.getKey().length();
                // The alias key is quoted, so characters such as "." or "(" match as literals
                // rather than as pattern syntax.
                Pattern pattern = Pattern.compile(Pattern.quote(entry.getKey()), Pattern.DOTALL);
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    aliaMape.put(matcher.end(), index);
                }
            }
        }
        return aliaMape;
    }

    /**
     * 科大讯飞
     *
     * @param type 20 拼音；21 音强符号；22 语调符号
     * @param name 展示内容
     * @param content 转换内容
     */
    private static String kdFirm(String type, String name, String content) {

        String speak = "";
        // Type "20" appends content as [=content] after the name; "21" and "22" wrap the name
        // between [content] and [h0] or [n0]. For example, #{21|好|x} gives [x]好[h0], and any other
        // type gives an empty string.
        if (type.equals("20")) {
            speak = String.format("%s[=%s]", name, content);
        } else if (type.equals("21")) {
            speak = String.format("[%s]%s[h0]", content, name);
        } else if (type.equals("22")) {
            speak = String.format("[%s]%s[n0]", content, name);
        }
        return speak;
    }


}
