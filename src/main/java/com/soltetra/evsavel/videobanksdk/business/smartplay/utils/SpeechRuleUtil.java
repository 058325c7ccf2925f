/*
 * Rewrites speech scripts that contain inline markers of the form #{type|speech|alias}. Most
 * public methods strip CR, tab and &nbsp;, find the markers with one pattern, split each body on
 * '|', and replace each marker with a form suited to its target. That form is the plain speech for
 * display, the alias for type 11 when spoken, or vendor markup built by aliFirm (version 1) or
 * kdFirm (version 2). Other methods strip HTML for display or speech, locate where aliases change
 * text length, and pull attribute values out of tags. No state is kept between calls.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechRuleUtil {

    /**
     * 获取别名map
     * @return
     */
    public static HashMap<String, String> getAliasMap(String speechRule) {
        // Collects type-11 markers as speech-to-alias pairs; a repeated speech keeps the last
        // alias. Unlike the other methods, this one does not strip CR, tab or &nbsp; from the rule
        // text first.
        HashMap<String, String> aliasMap = new HashMap<>();
        // 读数匹配
        LinkedHashMap<Integer, Integer> matches = new LinkedHashMap<>();
        // The body between #{ and } cannot contain '}', so a marker ends at the first closing
        // brace.
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(speechRule);
        while (matcher.find()) {
            matches.put(matcher.start(), matcher.end());
        }

        for (Map.Entry<Integer, Integer> entry: matches.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            String marker = speechRule.substring(start, end);
            // split drops trailing empty strings, so #{11|km|} yields two parts and counts as too
            // short.
            String[] split = speechRule.substring(start + 2, end - 1).split("\\|");
            // The first marker with fewer than three parts stops the scan, so later markers are
            // not collected even if they are well formed.
            if (split.length < 3) {
                break;
            }
            String type = split[0];
            String speech = split[1];
            String alias = split[2];
            if (type.equals("11")) {
                aliasMap.put(speech, alias);
            }
        }

        for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
        }

        return aliasMap;
    }

    /**
     * 获取默认请求的TTS数据
     * @param speechRule
     * @return
     */
    public static String getRequestTtsSpeech(String speechRule, int version) {
        // CR, tab and "&nbsp;" are stripped before matching, so match positions refer to the
        // cleaned text.
        String dispose = speechRule.replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("&nbsp;", "");

        String result = dispose;
        // Version 1 wraps the text in <speak> before replacement; replace still finds the markers
        // inside the wrapper.
        if (version == 1) {
            result = "<speak>" + dispose + "</speak>";
        }

        // 读数匹配
        LinkedHashMap<Integer, Integer> matches = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(dispose);
        while (matcher.find()) {
            matches.put(matcher.start(), matcher.end());
        }

        // Offsets come from dispose, but replacement works by marker text on result, so all
        // identical markers are replaced on their first visit.
        for (Map.Entry<Integer, Integer> entry: matches.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            String marker = dispose.substring(start, end);
            String[] split = dispose.substring(start + 2, end - 1).split("\\|");
            // A marker with fewer than three parts stops the loop, leaving it and every later
            // marker in the output as written.
            if (split.length < 3) {
                break;
            }
            String type = split[0];
            String speech = split[1];
            String alias = split[2];
            String replace = "";
            // Versions other than 1 and 2 replace every marker with an empty string. Example,
            // version 1: #{11|km|kilometers} becomes <sub alias="kilometers">km</sub>.
            if (version == 1) {
                replace = aliFirm(type, speech, alias);
            } else if (version == 2) {
                replace = kdFirm(type, speech, alias);
            }
            result = result.replace(marker, replace);
        }
        System.out.println("转换后内容：" + result);
        return result;
    }

    /**
     * 获取展示数据
     * @param speechRule
     * @return
     */
    public static String getShowSpeech(String speechRule) {
        String dispose = speechRule.replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("&nbsp;", "");

        // 读数匹配
        LinkedHashMap<Integer, Integer> matches = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(dispose);
        while (matcher.find()) {
            matches.put(matcher.start(), matcher.end());
        }

        String result = dispose;
        for (Map.Entry<Integer, Integer> entry: matches.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            String marker = dispose.substring(start, end);
            String[] split = dispose.substring(start + 2, end - 1).split("\\|");
            if (split.length < 3) {
                break;
            }
            String type = split[0];
            String speech = split[1];
            String alias = split[2];
            // Every type is shown as its speech part: #{11|km|kilometers} becomes km.
            result = result.replace(marker, speech);
        }
        return result;
    }

    /**
     * 获取播放的TTS数据
     * @param speechRule
     * @return
     */
    public static String getSpeakSpeech(String speechRule) {
        String dispose = speechRule.replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("&nbsp;", "");

        // 读数匹配
        LinkedHashMap<Integer, Integer> matches = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(dispose);
        while (matcher.find()) {
            matches.put(matcher.start(), matcher.end());
        }

        String result = dispose;
        for (Map.Entry<Integer, Integer> entry: matches.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            String marker = dispose.substring(start, end);
            String[] split = dispose.substring(start + 2, end - 1).split("\\|");
            if (split.length < 3) {
                break;
            }
            String type = split[0];
            String speech = split[1];
            String alias = split[2];
            // Only type 11 is spoken as its alias: #{11|km|kilometers} becomes kilometers, while
            // #{10|km|x} stays km.
            if (type.equals("11")) {
                speech = alias;
            }
            result = result.replace(marker, speech);
        }
        return result;
    }

    /**
     * 说明：获取音频数据
     * @param speechRule
     * @param version 1：阿里云 2：科大迅飞
     * @return
     */
    public static String getSplitSpeech(String speechRule, int version) {
        // Performs the same replacement as getRequestTtsSpeech but without the <speak> wrapper,
        // and prints the text before and after to standard output.
        String dispose = speechRule.replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("&nbsp;", "");

        // 读数匹配
        LinkedHashMap<Integer, Integer> matches = new LinkedHashMap<>();
        Pattern pattern = Pattern.compile("\\#\\{([^}]*)\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(dispose);
        while (matcher.find()) {
            matches.put(matcher.start(), matcher.end());
        }

        System.out.println("转换前内容：" + dispose);

        String result = dispose;
        for (Map.Entry<Integer, Integer> entry: matches.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            String marker = dispose.substring(start, end);
            String[] split = dispose.substring(start + 2, end - 1).split("\\|");
            if (split.length < 3) {
                break;
            }
            String type = split[0];
            String speech = split[1];
            String alias = split[2];
            String replace = "";
            if (version == 1) {
                replace = aliFirm(type, speech, alias);
            } else if (version == 2) {
                replace = kdFirm(type, speech, alias);
            }
            result = result.replace(marker, replace);
        }
        System.out.println("转换后内容：" + result);
        return result;
    }

    /**
     * Wraps only version 1 text in <speak>. Markers are left as they are, and other versions
     * return the input unchanged.
     */
    public static String getTtsSpeech(String speechRule, int version) {
        if (version == 1) {
            speechRule = "<speak>" + speechRule + "</speak>";
        }

        return speechRule;
    }

    /**
     * 说明：阿里云
     * @param type
     * @param speech
     * @param alias
     * @return
     */
    private static String aliFirm(String type, String speech, String alias) {
        String content = "";
        if (type.equals("10")) {
            content = String.format("<phoneme alphabet=\"py\" ph=\"%s\">%s</phoneme>", alias, speech);
        } else if (type.equals("11")) {
            content = String.format("<sub alias=\"%s\">%s</sub>", alias, speech);
        } else {
            content = "";
        }
        return content;
    }

    /**
     * 说明：科大讯飞
     * @param type
     * @param speech
     * @param alias
     * @return
     */
    private static String kdFirm(String type, String speech, String alias) {
        String content = "";
        if (type.equals("20")) {
            content = String.format("%s[=%s]", speech, alias);
        } else if (type.equals("21")) {
            content = String.format("[%s]%s[h0]", alias, speech);
        } else if (type.equals("22")) {
            content = String.format("[%s]%s[n0]", alias, speech);
        } else {
            content = "";
        }

        return content;
    }

    /**
     * 说明：获取别名位置
     * @param speech 需要插入别名的内容
     * @param aliasMap 需要插入的别名
     * @return
     */
    public static HashMap<Integer, Integer> getAliasNumIndex(String speech, HashMap<String, String> aliasMap) {

        // Maps the end offset of each occurrence of an original text in speech to the number of
        // characters its alias adds, which is negative when the alias is shorter. Example:
        // {km=kilometers} with speech "5km" gives {3=8}. Equal-length pairs are skipped. If two
        // originals end at the same offset, the one the HashMap iterates later wins.
        HashMap<Integer, Integer> indexMap = new HashMap<>();

        for(Map.Entry<String, String> entry : aliasMap.entrySet() ){
            if (!(entry.getKey().length() == entry.getValue().length())) {
                // 别名与原文的长度差
                int length = entry.getValue().length() - entry.getKey().length();
                // The original text is quoted, so it is matched literally.
                Pattern pattern = Pattern.compile(Pattern.quote(entry.getKey()), Pattern.DOTALL);

                Matcher matcher = pattern.matcher(speech);

                while (matcher.find()) {
                    indexMap.put(matcher.end(), length);
                }
            }
        }

        return indexMap;
    }

    /**
     * 说明：展示
     * @param speechRule
     * @return
     */
    public static String getShowSpeech(String speechRule, int version) {
        // Strips tags but not markers, so #{...} stays as text. Example: "<p>a&amp;b</p>" gives
        // "a&amp;b".
        String dispose = speechRule.replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("&nbsp;", "");

        // 正则去掉所有的html标签
        String htmlRegExp="<[^>]+>";//表示标签的正则
        // Removes every <...> tag. Entities other than &nbsp; stay.
        Pattern pattern = Pattern.compile(htmlRegExp, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(dispose);
        dispose = matcher.replaceAll("");
        System.out.println("显示前内容：" + dispose);

        return dispose;
    }

    /**
     * Entities are removed before tags, so "<p>a&amp;b</p>" yields "ab".
     */
    public static String getSpeakSpeech(String speechRule, int version) {
        // Also removes entities of 1–10 letters, such as &amp;, and tags whose name is letters
        // with an optional digit 1–9. Tags like <h10> and <!-- --> comments remain.
        String dispose = speechRule.replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("&nbsp;", "");

        // 去掉转义字符和HTML标签
        dispose = dispose.replaceAll("\\&[a-zA-Z]{1,10};", "")
                .replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "")
                .replaceAll("</[a-zA-Z]+[1-9]?>", "");
        return dispose;
    }

    /**
     * Returns group 1 of each match: the value of attribute, with optional quotes, in a tag whose
     * name starts with quickSearch. Both arguments are inserted into the regex unescaped. The
     * attribute must follow whitespace inside the tag. Example: <img src="a.png" alt="x"> with img
     * and src gives a.png.
     */
    public static List<String> match(String template, String quickSearch, String attribute) {
        // 创建一个结果列表，用于保存匹配到的属性值
        List<String> list = new ArrayList<String>();
        // 创建正则表达式Pattern
        Pattern p = Pattern.compile("<" + quickSearch + "[^<>]*?\\s" + attribute + "=['\"]?(.*?)['\"]?(\\s.*?)?>");
        // 创建一个Matcher匹配器
        Matcher m = p.matcher(template);
        // 查找到
        while (m.find()) {
            // 获得匹配的子字符串
            list.add(m.group(1));
        }

        for (String item : list) {
        }
        return list;
    }

}
