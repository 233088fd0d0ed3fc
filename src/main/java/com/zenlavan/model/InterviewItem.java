package com.zenlavan.model;

import java.io.Serializable;

/**
 * One interview question with the lady's answer. Also filled by Gson, so the field names are
 * the JSON keys "question" and "answer".
 */
public class InterviewItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
