/*
 * Breaks a speech text into pieces of about 150 characters at most. It prefers cuts at line
 * breaks, then full stops, then commas, then semicolons, and only then at fixed lengths.
 * getSpeechContentSplits resets a static list, groups whole lines, and hands oversized groups to
 * splitChangeLineSpeech. That method cascades down the punctuation levels and recurses on a
 * trailing piece that still does not fit. All helpers append to that one static list, so they must
 * run after the reset in getSpeechContentSplits, and each call replaces the field with a fresh
 * list.
 */
package com.evsavel.aiselfopenaccountsdk.util.speech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 追加内容分词
 */
public class SplitSpeechUtil {
    /** 每段文本长度 */
    private static int textNumber = 150;

    /**
     * Shared output list; getSpeechContentSplits sets a new ArrayList here on each call and every
     * helper appends to it.
     */
    private static List<String> speechContentSplits;
    /**
     * 添加分词后的语音文本内容
     */
    private static void addSpeechContent(String content){
        // A piece is kept only if it has a character other than a newline, a space or one of the
        // full-width marks 。，；？！. So "。\n" is dropped while "好。" is kept; ASCII punctuation does
        // not count as filler, so a lone "," passes this check.
        if (speechContentSplits != null) {
            if(content.length() > 0){
                boolean noSplit = false;
                for (int i = 0; i < content.length(); i++) {
                    char c = content.charAt(i);
                    //含有标点和换行以外的字符时才添加
                    if (c != '\n' && c != '。' && c != '，' && c !='；' && c != '？' && c != '！' && c != ' '){
                        noSplit = true;
                        break;
                    }
                }
                if(noSplit){
                    speechContentSplits.add(content);
                }
            }
        }
    }
    /**
     * 添加分词后的语音文本内容
     */
    private static void addSplitContent(StringBuilder content){
        // Also drops a piece that is exactly the single ASCII comma splitSpeechByPunctuation
        // appends after each clause.
        if(content.length() != 0 && !",".equals(content.toString()) && !"".equals(content.toString())){
            addSpeechContent(content.toString());
        }
    }

    /**
     * 分词处理
     */
    public static List<String> getSpeechContentSplits(String content){
        StringBuilder builder = new StringBuilder();
        speechContentSplits = new ArrayList<>();
        // Spaces are removed before splitting on newlines; split drops trailing empty lines, and
        // empty content yields one empty line that ends with nothing added and an empty list.
        String[] contentSplit = content.replaceAll(" ", "").split("[\n]");
        for (int i = 0; i < contentSplit.length; i++) {
            // The test ignores the "\n" that follows each buffered line, so a buffer can reach 151
            // characters. For lines of 100 and 80 characters, the first is buffered as 101
            // characters; then 101 + 80 > 150, so the buffer is stored as one piece and the last
            // line goes to splitChangeLineSpeech.
            if(builder.length() + contentSplit[i].length() > textNumber){
                //长度超过限制且builder不等于0的时候,先添加进已经截取完毕的集合，并清空
                if(builder.length()!= 0 && builder.length() < textNumber){
                    addSpeechContent(builder.toString());
                    builder.delete(0, builder.length());
                    //当分词最后有一个话术超过长度时，直接截取
                    if(i == contentSplit.length-1){
                        splitChangeLineSpeech(contentSplit[i]);
                    }else{
                        // The current line may itself exceed 150 characters; it waits in the
                        // buffer and is split on a later overflow or at the end.
                        builder.append(contentSplit[i] + "\n");
                    }
                }else{
                    //当分词最后有一个话术超过长度时，直接截取
                    if(i == contentSplit.length-1){
                        // Here the buffer is empty or holds at least 150 characters, so it goes
                        // through splitChangeLineSpeech; the current line joins it only when it is
                        // the last line, otherwise it starts the next buffer.
                        splitChangeLineSpeech(builder.toString() + contentSplit[i]);
                        builder.delete(0, builder.length());
                    }else{
                        splitChangeLineSpeech(builder.toString());
                        builder.delete(0, builder.length());
                        builder.append(contentSplit[i] + "\n");
                    }
                }
            }else{
                //当分词最后有一个话术没超过长度时，直接截取
                if(i == contentSplit.length-1){
                    // The final line, together with any buffered lines, goes through
                    // splitChangeLineSpeech even when short, which then stores it without a cut.
                    splitChangeLineSpeech(builder.toString() + contentSplit[i]);
                    builder.delete(0, builder.length());
                }else{
                    builder.append(contentSplit[i] + "\n");
                }
            }
        }
        return speechContentSplits;
    }

    /**
     * 按句号分句
     */
    private static void splitChangeLineSpeech(String content){
        // Applies the same buffering one level down: pieces between full stops are joined, with 。
        // restored, while they fit in 150 characters. A piece that overflows a non-empty short
        // buffer forces a flush. When the buffer is empty or full, buffer plus piece are re-split
        // at commas, then at semicolons, and finally cut by splitSpeechByLength.
        StringBuilder builder = new StringBuilder();
        // split removes the full stops; concat restores them only on buffered pieces, so a piece
        // stored on its own, such as the last one, loses its trailing 。.
        String[] periodSpeechArr = splitSpeechByPunctuation(content,"[。]");
        for (int j = 0; j < periodSpeechArr.length; j++) {
            if(builder.length() + periodSpeechArr[j].length() > textNumber){
                //长度超过限制且builder不等于0的时候,先添加进已经截取完毕的集合，并清空
                if(builder.length() != 0 && builder.length() < textNumber){
                    addSpeechContent(builder.toString());
                    builder.delete(0, builder.length());
                    //当分词最后有一个话术超过长度时，直接添加
                    if(j == periodSpeechArr.length-1){
                        // The recursion sees a piece with no full stop, so it is either stored
                        // directly or, if still too long, drops to the comma level with an empty
                        // buffer.
                        splitChangeLineSpeech(periodSpeechArr[j]);
                    }else{
                        builder.append(periodSpeechArr[j].concat("。"));
                    }
                }else{
                    //当分词最后有一个话术超过长度时，直接截取
                    String[] commaSpeechArr = splitSpeechByPunctuation(builder.toString() + periodSpeechArr[j], "[,，]");
                    builder.delete(0, builder.length());
                    //按逗号分割
                    for (int k = 0; k < commaSpeechArr.length; k++) {
                        if(builder.length() + commaSpeechArr[k].length() > textNumber){
                            //长度超过限制且builder不等于0的时候,先添加进已经截取完毕的集合，并清空
                            if(builder.length() != 0 && builder.length() < textNumber){
                                addSpeechContent(builder.toString());
                                builder.delete(0, builder.length());
                                //当分词最后有一个话术超过长度时，直接添加
                                if(k == commaSpeechArr.length-1){
                                    splitChangeLineSpeech(commaSpeechArr[k]);
                                }else{
                                    builder.append(commaSpeechArr[k].concat("，"));
                                }
                            }else{
                                //当分词最后有一个话术超过长度时，直接截取
                                String[] semicolonSpeechArr = splitSpeechByPunctuation(builder.toString() + commaSpeechArr[k],"[;；]");
                                builder.delete(0, builder.length());
                                for (int l = 0; l < semicolonSpeechArr.length; l++) {
                                    if(builder.length() + semicolonSpeechArr[l].length() > textNumber){
                                        if(builder.length() != 0 && builder.length() < textNumber){
                                            addSpeechContent(builder.toString());
                                            builder.delete(0, builder.length());
                                            //当分词最后有一个话术超过长度时，直接添加
                                            if(l == semicolonSpeechArr.length-1){
                                                splitChangeLineSpeech(semicolonSpeechArr[l]);
                                            }else{
                                                builder.append(semicolonSpeechArr[l].concat("；"));
                                            }
                                        }else{
                                            //当分词最后有一个话术超过长度时，直接截取
                                            splitSpeechByLength(builder.toString() + semicolonSpeechArr[l]);
                                            builder.delete(0, builder.length());
                                        }
                                    }else{
                                        //当分词最后有一个话术没超过长度时，直接截取
                                        if(l == semicolonSpeechArr.length-1){
                                            // The buffer is flushed before the final piece, so the
                                            // two are stored as separate entries even when
                                            // together they would fit.
                                            addSpeechContent(builder.toString());
                                            builder.delete(0, builder.length());
                                            addSpeechContent(semicolonSpeechArr[l]);
                                        }else{
                                            builder.append(semicolonSpeechArr[l].concat("；"));
                                        }
                                    }
                                }
                            }
                        }else{
                            //当分词最后有一个话术没超过长度时，直接截取
                            if(k == commaSpeechArr.length-1){
                                addSpeechContent(builder.toString());
                                builder.delete(0, builder.length());
                                addSpeechContent(commaSpeechArr[k]);
                            }else{
                                builder.append(commaSpeechArr[k].concat("，"));
                            }
                        }
                    }
                }
            }else{
                //当分词最后有一个话术没超过长度时，直接截取
                if(j == periodSpeechArr.length-1){
                    addSpeechContent(builder.toString());
                    builder.delete(0, builder.length());
                    addSpeechContent(periodSpeechArr[j]);
                }else{
                    builder.append(periodSpeechArr[j].concat("。"));
                }
            }
        }
    }

    /**
     * 分句
     */
    private void splitSpeechByChangeLine(String content){
        String[] changLineArr = content.split("[\n]");
        if(changLineArr.length == 1){
            splitSpeechByPunctuation(content);
        }else{
            for (int i = 0; i < changLineArr.length; i++) {
                if(changLineArr[i].length() > textNumber){
                    //按标点
                    splitSpeechByPunctuation(changLineArr[i]);
                }else{
                    if(changLineArr[i].length() > 1){
                        addSpeechContent(changLineArr[i]);
                    }
                }
            }
        }
    }

    /**
     * 按长度截取成数组
     *
     * @param content 语音文本
     */
    private static void splitSpeechByLength(String content) {
        // Rounds up: 320 characters give (320 + 149) / 150 = 3 chunks of 150, 150 and 20, and an
        // empty string gives none.
        int length = content.length(); //获取用户输入数据的长度
        int group = (length + textNumber - 1) / textNumber; //和规定的段落长度相除,获取到要分割的段数
        String[] newStrings = new String[group]; //声明一个长度等于段数的字符串数组
        for (int i = 0; i < group; i++) { //遍历该字符串数组
            if (i == group - 1) { //如果来到最后一段
                newStrings[i] = content.substring(i * textNumber, length);
            } else {
                newStrings[i] = content.substring(i * textNumber, (i + 1) * textNumber);
            }
        }

        speechContentSplits.addAll(Arrays.asList(newStrings));
    }

    /**
     * 按标点截取成数组
     *
     * @param content 语音文本
     */
    private static void splitSpeechByPunctuation(String content) {
        // Splits at any Chinese or ASCII clause mark; a single resulting piece means no inner
        // delimiter, since trailing ones leave no empty piece, so the text goes to fixed-length
        // cutting.
        String[] speechByPunctuationArr = splitSpeechByPunctuation(content, "[、，。；？！,.;?!]");
        if (speechByPunctuationArr.length == 1) {
            splitSpeechByText(content);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < speechByPunctuationArr.length; i++) {
                String items = speechByPunctuationArr[i];
                // Flushes a buffer that has grown past 150 before the next clause is looked at.
                if (builder.length() > textNumber && builder.length() > 0) {
                    addSplitContent(builder);
                    builder.delete(0, builder.length());
                }

                // Clauses are buffered with an ASCII comma in place of their original mark. A
                // clause of 150 or more characters is instead stored alone and uncut, after any
                // non-empty buffer is flushed if the two together would exceed the limit.
                if (items.length() < textNumber) {
                    //满足的话，则不能在同一段
                    if (builder.length() + items.length() > textNumber) {
                        if (builder.length() > 0) {
                            addSplitContent(builder);
                            builder.delete(0, builder.length());
                        }

                        builder.append(items + ",");
                    } else {
                        builder.append(items + ",");
                    }
                }else{
                    if (builder.length() + items.length() > textNumber && builder.length() > 0) {
                        addSplitContent(builder);
                        builder.delete(0, builder.length());
                    }
                    builder.append(speechByPunctuationArr[i] + ",");
                    if (builder.length() > 0) {
                        addSplitContent(builder);
                        builder.delete(0, builder.length());
                    }
                }



                // Stores whatever remains after the last clause; if the long-clause branch already
                // emptied the buffer, addSplitContent skips it.
                if (i == speechByPunctuationArr.length - 1) {
                    addSplitContent(builder);
                }
            }

        }
    }

    /**
     * 按标点截取成数组
     *
     * @param content 语音文本
     * @param text    分割符
     */
    private static String[] splitSpeechByPunctuation(String content, String text) {
        // A regex split: leading empty pieces are kept ("。好" gives "" and "好"), trailing ones are
        // dropped.
        return content.split(text);
    }

    /**
     * 按字符截断分割
     *
     * @param content 语音文本
     */
    private static void splitSpeechByText(String content) {
        // Cuts at fixed 150-character boundaries, with group = length / 150 + 1. For example,
        // 149 characters give one piece.
        int length = content.length(); //获取用户输入数据的长度
        // When the length is an exact multiple of 150, say 300, group is 3 and the third piece is
        // the empty substring(300, 300), which addAll appends as is.
        int group = (length / textNumber) + 1; //和规定的段落长度相除,获取到要分割的段数
        String[] newStrings = new String[group]; //声明一个长度等于段数的字符串数组
        //遍历该字符串数组
        for (int i = 0; i < group; i++) {
            if (i == group - 1) { //如果来到最后一段
                newStrings[i] = content.substring(i * textNumber, length);
            } else {
                newStrings[i] = content.substring(i * textNumber, (i + 1) * textNumber);
            }
        }
        speechContentSplits.addAll(Arrays.asList(newStrings));
    }
}
