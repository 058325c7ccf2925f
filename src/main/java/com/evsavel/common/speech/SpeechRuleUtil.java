/*
 * Turns speech script text with inline tags of the form #{code|text|extra} into display text,
 * spoken text, or markup for two TTS rule sets: codes 10 and 11 go through aliFirm, codes 20 to 22
 * through kdFirm, and a name markup through jdFirm. Several public methods share one pipeline:
 * remove carriage returns, tabs and &nbsp;, record each tag's start and end offsets with one
 * regex, split the tag body on '|', then replace every occurrence of the tag's literal text with a
 * computed string. getAliasMap collects alias pairs from code 11 tags, and getAliasNumIndex turns
 * such pairs into length differences keyed by position in a synthesized text. The other methods
 * strip HTML-like tags and entities or pull attribute values out with regexes; the class has no
 * fields, so calls share no state.
 */
package com.evsavel.common.speech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 去除话术中各种标签工具
 */
public class SpeechRuleUtil {

	/**
	 * 获取别名替换词标签集(类型11)
	 * @param squareBracket 话术文本
	 * @return 返回别名替换词标签的集合
	 */
	public static HashMap<String,String> getAliasMap(String squareBracket) {
		// Keys are a tag's middle field (the text as written) and values its third field; when the
		// middle field repeats, the later tag's value wins.
		HashMap<String,String> labeMap = new HashMap<String, String>();

		// Maps each match start to its end; the LinkedHashMap keeps the left-to-right order in
		// which find reports the non-overlapping matches.
		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		// Matches "#{", then any characters except '}', then "}", so a tag body may span lines but
		// can never contain '}'.
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(squareBracket);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}

		for (Map.Entry<Integer, Integer> entry : posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = squareBracket.substring(start,end);
			// The +2 and -1 offsets drop the "#{" and "}" delimiters. Example: "#{11|WHO|World
			// Health Organization}" yields ["11", "WHO", "World Health Organization"]; split drops
			// trailing empty fields, so "#{11|WHO|}" yields only two.
			String[] groups = squareBracket.substring(start+2, end - 1).split("\\|");
			if (groups.length < 3) {
				// The first tag with fewer than three fields ends the scan, so tags after it are
				// not collected even when well formed.
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];
			String tag_str = groups[2];

			// Only alias tags (code 11) add entries; tags with any other code are passed over.
			if (tagNumberType.equals("11")) { // 别名
				labeMap.put(alias_content, tag_str);
			}
		}
		for (Map.Entry<String, String> entry : labeMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
		}

		return labeMap;
	}

	public static HashMap<String,String> getAliasMapJD(String squareBracket) {
		HashMap<String,String> labeMap = new HashMap<String, String>();

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(squareBracket);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}

		for (Map.Entry<Integer, Integer> entry : posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = squareBracket.substring(start,end);
			String[] groups = squareBracket.substring(start+2,end-1).split("\\|");
		}
		for (Map.Entry<String, String> entry : labeMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			System.out.println("别名：" + key);
			System.out.println("别名替换词：" + value);
		}

		return labeMap;
	}

	/**
	 * 获取TTS类型的话术
	 * @param squareBracket 话术文本
	 * @param type 1：阿里规则，2：kd规则
	 * @return 返回TTS类型的话术已替换对应规则
	 */
	public static String getRequestTtsSpeech(String squareBracket, int type) {
		String conversionStr = squareBracket;
		// replaceAll takes a regex, and these patterns match the literal carriage return, tab and
		// "&nbsp;". Cleaning comes before matching so the stored offsets refer to the cleaned
		// text.
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		// cleanStr stays unwrapped so the offsets found below index text without the "<speak>"
		// prefix; the wrapped conversionStr is only searched by content, never by offset.
		String cleanStr = conversionStr;

		if (type == 1) { // ALiYunTTS,添加<speak></speak>
			conversionStr = "<speak>" + conversionStr + "</speak>";
		}

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}
		System.out.println("转换前内容："+conversionStr);
		for (Map.Entry<Integer,Integer> entry: posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start,end);
			// Same field split as in getAliasMap; a tag with fewer than three fields stops
			// conversion of it and every later tag.
			String[] groups = cleanStr.substring(start+2, end - 1).split("\\|");
			if (groups.length < 3) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];
			String tag_str = groups[2];
			// When type is neither 1 nor 2, or the code is unknown to the chosen rule set,
			// intersection stays empty and the tag is deleted from the output.
			String intersection = "";
			if (type == 1) {
				// Example with type 1: "#{11|WHO|World Health Organization}" becomes <sub
				// alias="World Health Organization">WHO</sub> inside the <speak> wrapper.
				intersection = aliFirm(tagNumberType, alias_content, tag_str);
			} else if (type == 2) {
				intersection = kdFirm(tagNumberType, alias_content, tag_str);
			}
			// String.replace is literal and replaces every occurrence, so identical tags repeated
			// in the text are all converted on the first pass and later passes find nothing left
			// to replace.
			conversionStr = conversionStr.replace(alias_str, intersection);
		}
		System.out.println("转换后内容："+conversionStr);
		return conversionStr;
	}


	/**
	 * 获取是否是JD类型的话术
	 * @param squareBracket
	 * @return
	 */
	public static boolean getRequestTtsSpeechHasJD(String squareBracket) {
		// Only the first tag decides the result, since the loop returns on its first pass.
		// Examples: "#{5|Li}" gives true, "#{x}" splits to one field and gives false, "#{}" splits
		// to a single empty string and gives false, and text with no tag gives false.
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(conversionStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}
		System.out.println("转换前内容："+conversionStr);
		for (Map.Entry<Integer,Integer> entry: posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = conversionStr.substring(start,end);
			String[] groups = conversionStr.substring(start + 2, end - 1).split("\\|");
			if (groups.length < 2) {
				return false;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];

			return true;
		}
		return false;
	}



	/**
	 * A tag here needs only two fields, and each tag becomes name markup regardless of its code;
	 * three-field tags are accepted too, their third field ignored.
	 */
	public static String getRequestTtsSpeechJD(String squareBracket) {

		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		String cleanStr = conversionStr;

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}
		System.out.println("转换前内容："+conversionStr);
		for (Map.Entry<Integer,Integer> entry: posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start,end);
			String[] groups = cleanStr.substring(start + 2, end - 1).split("\\|");
			if (groups.length < 2) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];

			// jdFirm does not look at the code argument, so every tag code gets the same markup.
			String intersection = jdFirm(tagNumberType, alias_content);
			conversionStr = conversionStr.replace(alias_str, intersection);
		}

		System.out.println("转换后内容："+conversionStr);
		return conversionStr;
	}

	/**
	 * 转换为展示的话术 (屏蔽不支持的标签)
	 * @param squareBracket 话术文本
	 * @return 返回可视文字话术
	 */
	public static String getShowSpeech(String squareBracket) {

		// Each tag is shown as its middle field: "#{11|WHO|World Health Organization}" displays as
		// "WHO".
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		String cleanStr = conversionStr;
		
		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}

		for (Map.Entry<Integer,Integer> entry: posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start,end);
			String[] groups = cleanStr.substring(start + 2, end - 1).split("\\|");
			if (groups.length < 3) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];
			String tag_str = groups[2];

			conversionStr = conversionStr.replace(alias_str, alias_content);
		}
		return conversionStr;
	}

	public static String getShowSpeechJD(String squareBracket) {
		// Same display conversion as getShowSpeech but requiring only two fields per tag, so
		// "#{5|Li}" shows as "Li".
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		String cleanStr = conversionStr;

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}

		for (Map.Entry<Integer, Integer> entry : posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start, end);
			String[] groups = cleanStr.substring(start + 2, end - 1).split("\\|");

			if (groups.length < 2) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];

			System.out.println("类别：" + tagNumberType);
			System.out.println("内容：" + alias_content);
			conversionStr = conversionStr.replace(alias_str, alias_content);
		}
		return conversionStr;
	}



	/**
	 * 说出来的话术
	 * @param squareBracket 话术文本
	 * @return 返回可读文字话术
	 */
	public static String getSpeakSpeech(String squareBracket) {
		// Alias tags (code 11) are spoken as their third field and all others as their middle
		// field, so "#{11|WHO|World Health Organization}" reads "World Health Organization" while
		// "#{10|x|y}" reads "x".
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		String cleanStr = conversionStr;
		
		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}
		for (Map.Entry<Integer,Integer> entry: posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start,end);
			String[] groups = cleanStr.substring(start + 2, end - 1).split("\\|");
			if (groups.length < 3) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];
			String tag_str = groups[2];

			if(tagNumberType.equals("11")){ // 别名
				alias_content = tag_str;
			}
			conversionStr = conversionStr.replace(alias_str, alias_content);
		}
		return conversionStr;
	}


	public static String getSpeakSpeechJD(String squareBracket) {
		// Requires two fields and always uses the middle field, whatever the code, giving the same
		// text as getShowSpeechJD without its printing.
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		String cleanStr = conversionStr;

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}
		for (Map.Entry<Integer, Integer> entry : posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start, end);
			String[] groups = cleanStr.substring(start + 2, end - 1).split("\\|");
			if (groups.length < 2) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];

			conversionStr = conversionStr.replace(alias_str, alias_content);
		}
		return conversionStr;
	}



	/**
	 * 按TTS类型转换话术中的标签
	 * @param squareBracket 话术文本
	 * @param type 1：阿里规则，2：kd规则
	 * @return 返回已替换对应规则的话术
	 */
	public static String getSplitSpeech(String squareBracket, int type) {

		// Converts tags exactly as getRequestTtsSpeech does, but type 1 output is not wrapped in
		// <speak></speak>.
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		String cleanStr = conversionStr;

		LinkedHashMap<Integer, Integer> posMaps = new LinkedHashMap<>();
		String regex = "\\#\\{([^}]*)\\}";
		Pattern mPattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher mMatcher = mPattern.matcher(cleanStr);
		while (mMatcher.find()) {
			posMaps.put(mMatcher.start(), mMatcher.end());
		}
		System.out.println("转换前内容："+conversionStr);
		for (Map.Entry<Integer,Integer> entry: posMaps.entrySet()) {
			Integer start = entry.getKey();
			Integer end = entry.getValue();
			String alias_str = cleanStr.substring(start,end);
			String[] groups = cleanStr.substring(start+2, end - 1).split("\\|");
			if (groups.length < 3) {
				break;
			}
			String tagNumberType = groups[0];
			String alias_content = groups[1];
			String tag_str = groups[2];
			String intersection = "";
			if (type == 1) {
				intersection = aliFirm(tagNumberType, alias_content, tag_str);
			} else if (type == 2) {
				intersection = kdFirm(tagNumberType, alias_content, tag_str);
			}
			conversionStr = conversionStr.replace(alias_str, intersection);
		}
		System.out.println("转换后内容："+conversionStr);
		return conversionStr;
	}

	/**
	 * 获取TTS话术，类型1时添加<speak></speak>
	 * @param squareBracket 话术文本
	 * @param type TTS类型
	 * @return
	 */
	public static String getTtsSpeech(String squareBracket, int type) {
		// Only type 1 gets the wrapper; tags inside the text are left unconverted.
		return type == 1 ? "<speak>" + squareBracket + "</speak>" : squareBracket;
	}

	/**
	 * 阿里TTS文本标签规则转换成<phoneme></phoneme>或<sub></sub>
	 * @param type
	 * @param speech
	 * @param jdule
	 * @return
	 */
	private static String aliFirm(String type, String speech, String jdule) {
		// Codes other than 10 and 11 give an empty string, which removes the tag from the caller's
		// output.
		String conversionStr = "";
		if (type.equals("10")) { // 阿里pingyin
			// Example: code 10, speech "x", jdule "y" gives <phoneme alphabet="py"
			// ph="y">x</phoneme>.
			conversionStr = String.format("<phoneme alphabet=\"py\" ph=\"%s\">%s</phoneme>", jdule, speech);
		} else if (type.equals("11")) { // 别名
			conversionStr = String.format("<sub alias=\"%s\">%s</sub>", jdule, speech);
		}
		return conversionStr;
	}

	/**
	 * JD TTS文本标签规则转换成name标签
	 * @param rule
	 * @param speech
	 * @return
	 */
	private static String jdFirm(String rule, String speech) {
		// The Java literal escapes its backslashes, so the output holds a backslash before each
		// quote: <say-as type=\"name\">text</say-as>.
		String conversionStr =  "<say-as type=\\\"name\\\">" + speech + "</say-as>";
		return conversionStr;
	}

	/**
	 * kd类型TTS文本标签规则的转换
	 * @param num
	 * @param content
	 * @param array
	 * @return
	 */
	private static String kdFirm(String num, String content, String array) {
		// Example: "#{20|x|y}" gives "x[=y]", code 21 gives "[y]x[h0]", code 22 gives "[y]x[n0]";
		// any other code gives "".
		String conversionStr = "";
		if (num.equals("20")) { // 强制发音
			conversionStr = String.format("%s[=%s]",content, array);
		} else if (num.equals("21")) {
			conversionStr = String.format("[%s]%s[h0]", array, content);
		} else if (num.equals("22")) {
			conversionStr = String.format("[%s]%s[n0]", array, content);
		}
		return conversionStr;
	}


	/**
	 * 获取别名的长度与语音合成后的长度差
	 * @param ttstext
	 * @param attributes
	 * @return
	 */
	public static HashMap<Integer,Integer> getAliasNumIndex(String ttstext, HashMap<String,String> attributes){
		// Keyed by the end index of each occurrence of an alias in ttstext. When two aliases end
		// at the same index, the later put wins, and HashMap iteration order decides which one
		// that is.
		HashMap<Integer,Integer> aliasMap = new HashMap<Integer, Integer>(); //记录索引和文本差

		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if(key.length() != value.length()){
				// Example: key "WHO" (3 characters) with value "World Health Organization" (25)
				// gives 22; if "WHO" starts ttstext, the entry is 3 -> 22. Equal-length pairs add
				// nothing.
				int numidx = value.length() - key.length();

				// The alias text is quoted before compiling, so characters such as '.',
				// '(' or '+' in it match literally.
				Matcher findMcher = Pattern.compile(Pattern.quote(key), Pattern.DOTALL).matcher(ttstext);
				while (findMcher.find()) {
					int endindex = findMcher.end();
					aliasMap.put(endindex, numidx); //记录索引和文本差
				}
			}
		}

		return aliasMap;
	}


	/**
	 * 去除话术中的HTML实体和标签
	 * @param squareBracket 话术文本
	 * @param type 未使用
	 * @return 返回可读文字话术
	 */
	public static String getSpeakSpeech(String squareBracket, int type) {
		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		// Removes any entity of one to ten letters, such as "&amp;"; numeric entities like "&#39;"
		// do not match and remain.
		conversionStr = conversionStr.replaceAll("\\&[a-zA-Z]{1,10};", "");
		// Removes opening tags: '<', letters, an optional digit 1-9, then any characters but '<'
		// and '>' up to '>'. "<speak>" and "<h1 class=x>" go, but "< b>" stays because a letter
		// must follow '<' directly.
		conversionStr = conversionStr.replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "");
		// Removes closing tags such as "</speak>" or "</h1>"; "</ b>" stays for the same reason.
		conversionStr = conversionStr.replaceAll("</[a-zA-Z]+[1-9]?>", "");

		System.out.println("显示前内容："+conversionStr);

		return conversionStr;
	}

	/**
	 * 转换为展示的话术 (屏蔽不支持的标签)
	 * @param squareBracket
	 * @return
	 */
	public static String getShowSpeech(String squareBracket, int type) {

		String conversionStr = squareBracket;
		conversionStr = conversionStr.replaceAll("\r", "");
		conversionStr = conversionStr.replaceAll("\t", "");
		conversionStr = conversionStr.replaceAll("&nbsp;", "");
		// Removes everything from a '<' to the next '>', so "a < b > c" becomes "a  c"; a '<' with
		// no later '>' remains.
		String regEx = "<[^>]+>";
		Pattern p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(conversionStr);
		conversionStr = m.replaceAll("");
		System.out.println("显示前内容："+conversionStr);
		return conversionStr;
	}

    public static List<String> match(String text, String elementId, String attributeId) {
        List<String> list = new ArrayList<String>();
        // elementId and attributeId go into the regex unescaped, so a '.' in them acts as regex
        // syntax. At least one whitespace must precede the attribute. Group 1 is lazy and ends
        // before an optional quote, an optional whitespace-led remainder, and '>': "<sub
        // alias=\"WHO\">" with "sub" and "alias" gives "WHO", and "<a href=x y>" gives "x".
        String regex = "<" + elementId + "[^<>]*?\\s" + attributeId + "=['\"]?(.*?)['\"]?(\\s.*?)?>";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }
}
