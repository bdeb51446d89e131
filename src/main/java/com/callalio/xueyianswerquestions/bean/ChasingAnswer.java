/*
 * Holds one follow-up of an answer, with every field defaulting to "". The getters are named for
 * their use (getImageUrl, getVoiceUrl, getType) while the setters follow the tag names, so each
 * getter pairs with the setter of the same field, not of the same name.
 */
package com.callalio.xueyianswerquestions.bean;

/**
 * 追问/追答: one chasinganswer (cacontent, caimgpath, caaudiopath, caclassid, cadatetime).
 */
public class ChasingAnswer {

	private String content = "";
	private String imagePath = "";
	private String audioPath = "";
	private String dateTime = "";
	// caclassid, "2" = 追答, else 追问
	private String classId = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVoiceUrl() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getType() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
