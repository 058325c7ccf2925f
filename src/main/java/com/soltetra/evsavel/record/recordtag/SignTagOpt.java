/*
 * Options read by addSignTag. Title defaults to a preset text and userData to "{}", which pass
 * that method's non-empty and JSON checks, so only checkQuestion must be set; expectAnswer is
 * optional.
 */
package com.soltetra.evsavel.record.recordtag;

public class SignTagOpt {

	private String title = "签署文本协议"; // 标题
	private String checkQuestion; // 审核问题文本主题
	private String expectAnswer; // 预期答案
	private String userData = "{}";

	public String getCheckQuestion() {
		return checkQuestion;
	}

	public String getExpectAnswer() {
		return expectAnswer;
	}

	public String getTitle() {
		return title;
	}

	public String getUserData() {
		return userData;
	}

	public void setCheckQuestion(String checkQuestion) {
		this.checkQuestion = checkQuestion;
	}

	public void setExpectAnswer(String expectAnswer) {
		this.expectAnswer = expectAnswer;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
