/*
 * A mutable bean for one question: title, content, image and thumbnail URLs, answer, analysis,
 * options, type, difficulty and source. Each field starts as null and is set on its own through
 * its setter, with no validation.
 */
package com.callalio.xueyianswerquestions.model;

public class QuestionInfo
{
	private String title;
	private String content;
	private String imageUrl;
	private String thumbUrl;
	private String answer;
	private String analysis;
	private String option;
	private String type;
	private String difficulty;
	private String source;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String _title)
	{
		title = _title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String _content)
	{
		content = _content;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String _url)
	{
		imageUrl = _url;
	}
	
	public String getThumbUrl()
	{
		return thumbUrl;
	}
	
	/**
	 * thumbUrl is stored apart from imageUrl, and neither setter derives one from the other.
	 */
	public void setThumbUrl(String url)
	{
		thumbUrl = url;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String _answer)
	{
		answer = _answer;
	}

	public String getAnalysis()
	{
		return analysis;
	}

	public void setAnalysis(String _analysis)
	{
		analysis = _analysis;
	}

	public String getOption()
	{
		return option;
	}

	public void setOption(String _option)
	{
		option = _option;
	}
	
	/**
	 * type, difficulty and source are write-only from outside this class: they have setters but no
	 * getters.
	 */
	public void setType(String _type)
	{
		type = _type;
	}
	
	public void setDifficulty(String level)
	{
		difficulty = level;
	}
	
	public void setSource(String _source)
	{
		source = _source;
	}
}
