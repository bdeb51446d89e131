package com.callalio.xueyianswerquestions.bean;

/**
 * 作文: one article of the composition search result (title, intro, id).
 */
public class CompositionArticle {

	private String title = "";
	private String intro = "";
	/**
	 * Stays 0 until set. The text fields start as "".
	 */
	private int articleId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
}
