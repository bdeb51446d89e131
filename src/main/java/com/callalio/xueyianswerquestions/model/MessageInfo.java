/*
 * A mutable holder for one message's title, date and content strings. MessageListAdapter shows the
 * title and content in each row.
 */
package com.callalio.xueyianswerquestions.model;

public class MessageInfo {
	private String title;
	private String date;
	private String content;

	public String getDate() {
		return date;
	}

	public void setDate(String _date) {
		date = _date;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String _title) {
		title = _title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String _content) {
		content = _content;
	}
}
