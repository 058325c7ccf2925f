package com.evsavel.common.speech;

/**
 * 话术类型
 */
public class SpeechType {
	/**
	 * tts广播
	 */
	public final static int BROADCAST = 0;

	/**
	 * 问答题
	 */
	public final static int QUESTION_ANSWER = 1;

	/**
	 * 朗读题
	 */
	public final static int READ_ANSWER = 2;
	/**
	 * 视频
	 */
	public final static int MP4 = 3;
	/**
	 * ppt
	 */
	public final static int PPT = 4;
	/**
	 * 身份证正面
	 */
	public final static int ID_CARD_FRONT = 5;
	/**
	 * 身份证反面
	 */
	public final static int ID_CARD_BACK = 6;
	/**
	 * 附件
	 */
	public final static int FILE = 7;
	/**
	 * 签字
	 */
	public final static int SIGN = 8;
	/**
	 * mp3
	 */
	public final static int MP3 = 9;

}
