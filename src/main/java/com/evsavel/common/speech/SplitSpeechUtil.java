/*
 * Splits speech text into pieces of at most 150 characters, cutting first at line breaks and then
 * at finer punctuation only where a piece is still too long. Every splitting method appends to one
 * shared static list, so getSpeechContentSplits must reset it before the chain runs, and
 * splitJoint reads it afterwards to merge neighbouring pieces back up to the limit. The descent
 * runs newline, full stop, comma, enumeration comma (、), semicolon, question mark, exclamation
 * mark, then fixed 150-character cuts. A second path splits on all punctuation at once and drops
 * pieces holding only punctuation or spaces; it is built from splitSpeechByChangeLine,
 * splitSpeechByPunctuation(String), addSplitContent and addSpeechContent.
 */
package com.evsavel.common.speech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplitSpeechUtil {
	/**
	 * Length limit, counted as String.length characters, shared by every split and merge step.
	 */
	private final static int textNumber = 150;
	/**
	 * Static accumulator written by every splitting method and read by splitJoint; it is replaced
	 * with a new list at the start of each getSpeechContentSplits call, so pieces from one call do
	 * not carry into the next.
	 */
	private static List<String> speechContentSplits = null;
	
	/**
	 * 拆分文本内容
	 * @param originalSpeechContent
	 */
	public static List<String> getSpeechContentSplits(String originalSpeechContent){
		
		// Carriage returns, tabs and the literal entity &nbsp; are removed before measuring, so
		// they never count toward the limit; a null argument throws NullPointerException here.
		originalSpeechContent = originalSpeechContent.replaceAll("\r","");
		originalSpeechContent = originalSpeechContent.replaceAll("\t","");
		originalSpeechContent = originalSpeechContent.replaceAll("&nbsp;","");
		speechContentSplits = new ArrayList<String>();
		
		// Text shorter than 150 is returned as a single-element list without splitting; text of
		// exactly 150 takes the split path.
		if(originalSpeechContent.length() < textNumber){ // < 150个文本直接添加到list中
			speechContentSplits.add(originalSpeechContent);
		}else { // >= 150个文本进行分割
			
			System.out.println("speechContent==>"+originalSpeechContent);
			System.out.println("speechContent.length==>"+originalSpeechContent.length());
			
			//按换行符分割
			splitChangeLineSpeech(originalSpeechContent);
			
			// 拼接文本，保证文本长度不超过150
			List<String> speechContents = splitJoint();
			// The running total only feeds the debug output; the merged list is returned
			// unchanged.
			int sumLeng = 0;
			for (int i = 0; i < speechContents.size(); i++) {
				System.out.println("speech Joint content:size" + speechContents.get(i).length());
				sumLeng += speechContents.get(i).length();
				System.out.println("speech Joint content: index"+i+":"+speechContents.get(i));
				System.out.println("speech Joint content: size sum"+i+":" + sumLeng);
			}
			return speechContents;
		}
		return speechContentSplits;
	}
	
	
	/**
	 * Each line of 150 or fewer characters is added with a full-width comma standing in for the
	 * lost break, except the last line. String.split drops trailing empty strings, so blank lines
	 * at the end vanish, while a blank line in the middle becomes a lone "，" piece.
	 */
	private static void splitChangeLineSpeech(String originalSpeechContent) {
		// 按 换行符 分割
		String[] changeLineSpeech = originalSpeechContent.split("[\n]");
		System.out.println("按换行符分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		for (int index = 0; index < changeLineSpeech.length; index++){
			String changeLineSpeechStr = changeLineSpeech[index];
			
			System.out.println("当前分割段："+"第"+index+"段=="+changeLineSpeechStr.length());
			System.out.println("当前分割段："+"第"+index+"段=="+changeLineSpeechStr);
			
			if(changeLineSpeechStr.length() > textNumber){
				// The separator is appended before recursing so the child's final piece, which it
				// adds without a separator, still ends in the mark that was split off here.
				splitSpeechByFullStops(changeLineSpeechStr+(index == changeLineSpeech.length-1 ? "" : "\n")); // 按 句号 分割
			}else {
				if(index == changeLineSpeech.length-1){// 最后一段
					speechContentSplits.add(changeLineSpeechStr); // 不添加结束标志  逗号
				}else { // 非最后断 加上结束标志  逗号
					speechContentSplits.add(changeLineSpeechStr+"，");;
				}
			}
		}
	}
	
	/**
	 *  按 ；（分号） 分割语句
	 * @param originalSpeechContent
	 */
	private static void splitSpeechBySemicolons(String originalSpeechContent) {
		System.out.println("按分号分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		// 按 ；（分号） 分割：  "[\\；\\;]"
		String[] SemicolonsSpeech = splitSpeechByPunctuation(originalSpeechContent,"[;；]");
		for (int index = 0; index < SemicolonsSpeech.length; index++){
			String SemicolonsSpeechStr = SemicolonsSpeech[index];
			// Reached from the enumeration-comma step; a piece still over 150 goes on, with its
			// semicolon restored, to question-mark splitting.
			if(SemicolonsSpeechStr.length() > textNumber){
				splitSpeechByQuestions(SemicolonsSpeechStr+(index == SemicolonsSpeech.length-1 ? "" : "；")); // 按 ？（问号） 分割
			}else {
				if(index == SemicolonsSpeech.length-1){// 最后一段
					speechContentSplits.add(SemicolonsSpeechStr); // 不添加结束标志  分号
				}else { // 非最后断 加上结束标志  分号
					speechContentSplits.add(SemicolonsSpeechStr+"；");; 
				}
			}
		}
	}
	/**
	 *  按 ？（问号） 分割语句
	 * @param originalSpeechContent
	 */
	private static void splitSpeechByQuestions(String originalSpeechContent) {
		System.out.println("按问号分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		// 按 ？（问号） 分割：  "[\\？\\?]"
		String[] QuestionsSpeech = splitSpeechByPunctuation(originalSpeechContent,"[?？]");
		for (int index = 0; index < QuestionsSpeech.length; index++){
			String QuestionsSpeechStr = QuestionsSpeech[index];
			if(QuestionsSpeechStr.length() > textNumber){
				splitSpeechByExclamations(QuestionsSpeechStr+(index == QuestionsSpeech.length-1 ? "" : "？")); // 按 ！（感叹号） 分割
			}else {
				if(index == QuestionsSpeech.length-1){// 最后一段
					speechContentSplits.add(QuestionsSpeechStr); // 不添加结束标志  问号
				}else { // 非最后断 加上结束标志  问号
					speechContentSplits.add(QuestionsSpeechStr+"？");; 
				}
			}
		}
	}
	
	/**
	 *  按 ！（感叹号） 分割语句
	 * @param originalSpeechContent
	 */
	private static void splitSpeechByExclamations(String originalSpeechContent) {
		System.out.println("按感叹号分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		// 按 ！（感叹号） 分割：  "[\\！\\!]"
		String[] ExclamationsSpeech = splitSpeechByPunctuation(originalSpeechContent,"[!！]");
		for (int index = 0; index < ExclamationsSpeech.length; index++){
			String ExclamationsSpeechStr = ExclamationsSpeech[index];
			if(ExclamationsSpeechStr.length() > textNumber){
				// Last punctuation level: anything still over 150 is cut blindly into
				// 150-character slices, which may split a word or sentence.
				splitSpeechByText(ExclamationsSpeechStr+(index == ExclamationsSpeech.length-1 ? "" : "！")); // 按 字数 分割
			}else {
				if(index == ExclamationsSpeech.length-1){// 最后一段
					speechContentSplits.add(ExclamationsSpeechStr); // 不添加结束标志  感叹号
				}else { // 非最后断 加上结束标志  感叹号
					speechContentSplits.add(ExclamationsSpeechStr+"！");; 
				}
			}
		}
	}
	/**
	 *  按 。（句号） 分割语句
	 * @param originalSpeechContent
	 */
	private static void splitSpeechByFullStops(String originalSpeechContent) {
		System.out.println("按句号分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		// Only the full-width full stop is a cut point here; ASCII periods stay inside pieces.
		String[] fullStopsSpeech = splitSpeechByPunctuation(originalSpeechContent,"[。]");
		for (int index = 0; index < fullStopsSpeech.length; index++){
			String fullStopsSpeechStr = fullStopsSpeech[index];
			if(fullStopsSpeechStr.length() > textNumber){
				splitSpeechByCommas(fullStopsSpeechStr + (index == fullStopsSpeech.length-1 ? "" : "。"));// 按 逗号 分割
			}else {
				if(index == fullStopsSpeech.length-1){// 最后一段
					speechContentSplits.add(fullStopsSpeechStr); // 不添加结束标志  句号
				}else { // 非最后断 加上结束标志 句号
					speechContentSplits.add(fullStopsSpeechStr+"。");; 
				}
			}
		}
	}
	/**
	 *  按 ，（逗号） 分割语句
	 * @param originalSpeechContent
	 */
	private static void splitSpeechByCommas(String originalSpeechContent) {
		System.out.println("按逗号分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		// Both ASCII and full-width commas are cut points, but a full-width comma is restored on
		// non-final pieces whichever was present.
		String[] CommasSpeech = splitSpeechByPunctuation(originalSpeechContent,"[,，]");
		for (int index = 0; index < CommasSpeech.length; index++){
			String CommasSpeechStr = CommasSpeech[index];
			if(CommasSpeechStr.length() > textNumber){
				splitSpeechByCaesura(CommasSpeechStr+(index == CommasSpeech.length-1 ? "" : "，")); // 「 利用停顿作分界线 」 按 顿号 分割
			}else {
				if(index == CommasSpeech.length-1){// 最后一段
					speechContentSplits.add(CommasSpeechStr); // 不添加结束标志  逗号
				}else { // 非最后断 加上结束标志 逗号
					speechContentSplits.add(CommasSpeechStr+"，");; 
				}
			}
		}
	}
	/**
	 * Pieces still over 150 go to semicolon splitting, the next step in the chain even though that
	 * method is declared earlier.
	 */
	private static void splitSpeechByCaesura(String originalSpeechContent) {
		System.out.println("按顿号分割长度为"+originalSpeechContent.length()+"的内容："+originalSpeechContent);
		String[] CaesuraSpeech = splitSpeechByPunctuation(originalSpeechContent,"[、]");
		for (int index = 0; index < CaesuraSpeech.length; index++){
			String CaesuraSpeechStr = CaesuraSpeech[index];
			if(CaesuraSpeechStr.length() > textNumber){
				splitSpeechBySemicolons(CaesuraSpeechStr+(index == CaesuraSpeech.length-1 ? "" : "、")); // 「 利用停顿作分界线 」 按 分号 分割
			}else {
				if(index == CaesuraSpeech.length-1){// 最后一段
					speechContentSplits.add(CaesuraSpeechStr); // 不添加结束标志  顿号
				}else { // 非最后断 加上结束标志 顿号
					speechContentSplits.add(CaesuraSpeechStr+"、");; 
				}
			}
		}
	}

	/**
	 * 拼接文本
	 */
	private static List<String> splitJoint(){
		
		StringBuilder stringBuilder = new StringBuilder();
		List<String> speechContents = new ArrayList<String>();
		
		// A single piece is returned as is; otherwise the buffer starts with the first piece.
		if(speechContentSplits.size() == 1){
			speechContents.add(speechContentSplits.get(0));
			return speechContents;
		}else {
			stringBuilder.append(speechContentSplits.get(0));
		}
		for (int i = 1; i < speechContentSplits.size(); i++) {
			// Greedy merge: the next piece joins the buffer while the combined length stays within
			// 150, else the buffer is emitted first. Example: pieces of 100, 40 and 30 give 140
			// kept together, then 140+30=170 is over the limit, so the output is [140, 30].
			if((stringBuilder.toString()+speechContentSplits.get(i)).length() > textNumber){
				speechContents.add(stringBuilder.toString());
				//清空StringBuilder字符串
				stringBuilder.delete(0, stringBuilder.length());
			}
			stringBuilder.append(speechContentSplits.get(i));
		}
		if(stringBuilder.toString().length() > 0){
			speechContents.add(stringBuilder.toString());
		}
		
		return speechContents;
	}
	
	/**
	 * 按标点断句符分割
	 * @param originalSpeechContent 文本内容
	 * @param fullStopsRegex 分割标志
	 */
	private static String[] splitSpeechByPunctuation(String originalSpeechContent,String fullStopsRegex) {
		// Thin wrapper over String.split, so the pattern is a regular expression and trailing
		// empty pieces are dropped.
		return originalSpeechContent.split(fullStopsRegex);
	}
		
	/**
	 * 查看是否包含文字
	 * @param speechContentSplit
	 */
	private static void addSpeechContent(String speechContentSplit) {
		// Does nothing when the shared list has not been created yet or the text is empty.
		if(speechContentSplits==null || speechContentSplit.length() <= 0 ){
			return;
		}
		boolean flag = false;
		// Looks for any character other than newline, space or the full-width 。，；？！; a piece made
		// only of those is dropped, while ASCII punctuation and 、 count as content.
		for (int i = 0; i < speechContentSplit.length(); i++) {
			if(speechContentSplit.charAt(i)=='\n' || speechContentSplit.charAt(i)=='。' || speechContentSplit.charAt(i)=='，'
					 || speechContentSplit.charAt(i)=='；'  || speechContentSplit.charAt(i)=='？' || speechContentSplit.charAt(i)=='！'
					 || speechContentSplit.charAt(i)==' '){
				continue;
			}else {
				flag = true;
				break;
			}
		}
		if(flag){
			speechContentSplits.add(speechContentSplit);
		}
	}

	/**
	 * 按 、，。；？！,.;?! 分割语句，再拼接成不超过150字的片段
	 * @param originalSpeechContent
	 */
	private static void splitSpeechByPunctuation(String originalSpeechContent) {
		// Inside the character class the dot is literal, so ASCII periods split too, along with
		// both widths of the other marks.
		String[] caesuraSpeech = originalSpeechContent.split("[、，。；？！,.;?!]");
		// One element means no mark occurred, or only trailing ones, so the text is cut by fixed
		// length instead.
		if(caesuraSpeech.length == 1) {
			splitSpeechByText(originalSpeechContent); // 没有标点，按字数分割
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		int arrayLength = caesuraSpeech.length;
		for (int index = 0; index < arrayLength; index++){
			// Fragments are re-joined with an ASCII comma replacing whichever mark was removed; a
			// buffer already over 150 is flushed first.
			if(stringBuilder.length() > textNumber && stringBuilder.length() > 0){
				//添加到拆分list中
				addSplitContent(stringBuilder);
				//清空StringBuilder字符串
				stringBuilder.delete(0, stringBuilder.length());
			}
			//< 150的片段拼接
			if(caesuraSpeech[index].length() < textNumber){
				// A short fragment that would push the buffer past 150 flushes the buffer and
				// starts a new one. Example: a 120-character buffer plus a 40-character fragment
				// gives 160, so the 120 is emitted and the buffer restarts as the fragment plus a
				// comma.
				if((caesuraSpeech[index].length() + stringBuilder.length()) > textNumber){
					if(stringBuilder.length() > 0) {
						//添加到拆分list中
						addSplitContent(stringBuilder);
						//清空StringBuilder字符串
						stringBuilder.delete(0, stringBuilder.length());
					}
					stringBuilder.append(caesuraSpeech[index]+",");
				}else {
					stringBuilder.append(caesuraSpeech[index]+",");
				}
			//>= 150的片段单独添加
			}else {
				// A fragment of 150 or more flushes any pending buffer, then is emitted alone with
				// its comma, so this path can yield pieces longer than 150.
				if((caesuraSpeech[index].length() + stringBuilder.length()) > textNumber && stringBuilder.length() > 0){
					//添加到拆分list中
					addSplitContent(stringBuilder);
					//清空StringBuilder字符串
					stringBuilder.delete(0, stringBuilder.length());
				}
				//先添加当前片段
				stringBuilder.append(caesuraSpeech[index]+",");
				//添加当前片段到到拆分list中
				if(stringBuilder.length() > 0) {
					//添加到拆分list中
					addSplitContent(stringBuilder);
					//清空StringBuilder字符串
					stringBuilder.delete(0, stringBuilder.length());
				}
			}
			// The last fragment flushes whatever remains; an empty buffer is ignored by
			// addSplitContent.
			if(index == arrayLength-1){
				//添加到拆分list中
				addSplitContent(stringBuilder);
			}
		}
	}
	/**
	 * 过滤空内容后添加
	 * @param stringBuilder
	 */
	private static void addSplitContent(StringBuilder stringBuilder) {
		if(stringBuilder.length() == 0) { // 空
			return;
		}
		// A buffer holding only the joining comma, left by an empty fragment, is discarded.
		if(",".equals(stringBuilder.toString()) || "".equals(stringBuilder.toString())){
			return;
		}
		addSpeechContent(stringBuilder.toString());
	}
	/**
	 * 按换行符分割，只有一行或超过150字的行按标点符分割
	 * @param originalSpeechContent 文本内容
	 */
	private void splitSpeechByChangeLine(String originalSpeechContent) {
		//按换行符分割
		String[] changeLineSpeech = originalSpeechContent.split("[\n]");
		// With no newline the whole text goes to punctuation splitting regardless of its length.
		if(changeLineSpeech.length == 1){
			splitSpeechByPunctuation(originalSpeechContent); // 按标点符断句符分割
			return;
		}else {
			for (int index = 0; index < changeLineSpeech.length; index++){
				if(changeLineSpeech[index].length() > textNumber){ // 超过150个按标点符分割
					splitSpeechByPunctuation(changeLineSpeech[index]);
				}else {
					// Lines of one character or fewer are skipped; other short lines still pass
					// the content filter in addSpeechContent.
					if(changeLineSpeech[index].length() > 1){
						addSpeechContent(changeLineSpeech[index]);
					}
				}
			}
		}
	}
	/**
	 * 按字数分割
	 * @param originalSpeechContent 文本内容
	 */
	private static void splitSpeechByText(String originalSpeechContent) {
		// Cuts into consecutive 150-character slices with the remainder last. Example: 320
		// characters give count 320/150+1=3 slices, [0,150), [150,300) and [300,320).
		int length = originalSpeechContent.length();
		//分成多少段
	    int count = length / textNumber + 1;
	    String[] arr = new String[count];
	    for (int i = 0; i < count; i++) {
	        if (i == (count - 1)) {
	            // 防止数组越界
	            arr[i] = originalSpeechContent.substring(i * textNumber, length);
	        } else {
	            arr[i] = originalSpeechContent.substring(i * textNumber, (i + 1) * textNumber);
	        }
	    }
	    speechContentSplits.addAll(Arrays.asList(arr));
	}
	/**
	 * 按字数分割拆分
	 * @param originalSpeechContent 文本内容
	 */
	private static void splitSpeechByLength(String originalSpeechContent) {
		// Same slicing as splitSpeechByText, appending to the shared list.
		int length = originalSpeechContent.length();
		//分成多少段
	    int count = length / textNumber + 1;
	    String[] arr = new String[count];
	    for (int i = 0; i < count; i++) {
	        if (i == (count - 1)) {
	            // 防止数组越界
	            arr[i] = originalSpeechContent.substring(i * textNumber, length);
	        } else {
	            arr[i] = originalSpeechContent.substring(i * textNumber, (i + 1) * textNumber);
	        }
	    }
	    speechContentSplits.addAll(Arrays.asList(arr));
	}
	
}
