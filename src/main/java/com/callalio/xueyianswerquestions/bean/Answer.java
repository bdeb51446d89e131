/*
 * Value holder for one parsed answer. Every string field starts as "" so an unset tag reads as
 * empty rather than null, and the follow-ups start as an empty list. Getter names differ from
 * setter names: getTime reads answerTime, getStatus reads satisfactionState, getImageUrls reads
 * imgPaths and getVoiceUrl reads audioPath. Pair the methods by field, not by name.
 */
package com.callalio.xueyianswerquestions.bean;

import java.util.ArrayList;

/**
 * 答案: one answer of the answer list XML with its follow-ups (chasinganswers).
 */
public class Answer {

	private String id = "";
	private String content = "";
	// adatetime
	private String answerTime = "";
	// ausername
	private String userName = "";
	// imgpaths, joined by "^"
	private String imgPaths = "";
	private String audioPath = "";
	// auserid
	private String userId = "";
	// satisfactionstate, "2" = 已采纳
	private String satisfactionState = "";
	private String answerPicPath = "";
	// currentTime of the reply
	private String currentTime = "";
	// 追问追答
	private ArrayList<ChasingAnswer> chasingAnswers = new ArrayList<ChasingAnswer>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	/**
	 * getUsername, with a lower-case n, pairs with setUserName.
	 */
	public String getUsername() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImageUrls() {
		return imgPaths;
	}

	public void setImgPaths(String imgPaths) {
		this.imgPaths = imgPaths;
	}

	public String getVoiceUrl() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return satisfactionState;
	}

	public void setSatisfactionState(String satisfactionState) {
		this.satisfactionState = satisfactionState;
	}

	public void setAnswerPicPath(String answerPicPath) {
		this.answerPicPath = answerPicPath;
	}

	public String getReplyTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public ArrayList<ChasingAnswer> getChasingAnswers() {
		return chasingAnswers;
	}

	/**
	 * Replaces the list object itself, so a null argument makes getChasingAnswers return null
	 * instead of an empty list.
	 */
	public void setChasingAnswers(ArrayList<ChasingAnswer> chasingAnswers) {
		this.chasingAnswers = chasingAnswers;
	}
}
