/*
 * Holder for one supplement to a question. It is Serializable so it can be serialized along with
 * Question's supplements list. Fields default to "". getInfo aliases getContent, getImage aliases
 * getImagePath, and both setImgPath and setImagePath write imgPath.
 */
package com.callalio.xueyianswerquestions.bean;

import java.io.Serializable;

/**
 * 补充问题: one suppquestion (suppcontent, suppimgpath, suppaudiopath).
 */
public class SupplementInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content = "";
	private String imgPath = "";
	private String audioPath = "";

	public String getContent() {
		return content;
	}

	public String getInfo() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imgPath;
	}

	public String getImage() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImagePath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
}
