/*
 * Holds one banner entry. The parser fills the fields through the setters, and the downloaded
 * picture and loaded flag are set afterwards; callers read the picture URL, the target type and
 * the target URL.
 */
package com.callalio.xueyianswerquestions.entity;

import android.graphics.Bitmap;

/**
 * 运营Banner: one recevents entry of the banner XML (picurl, pagetype, requesturl and its
 * parameter) with its downloaded picture.
 */
public class BannerItem {

	/**
	 * Returned by getUrl, the picture's address rather than the target's.
	 */
	private String picUrl;
	// pagetype, also the kind of target that requesturl is
	private String pageType;
	private String requestUrl;
	private String classId;
	private String specialId;
	private String page;
	private String softId;
	private String dailyId;
	private Bitmap bitmap;
	/**
	 * Starts false and changes only through setLoaded.
	 */
	private boolean loaded = false;

	public String getUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Returns pageType, which tells how requestUrl is to be opened.
	 */
	public String getRequestUrlType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public void setDailyId(String dailyId) {
		this.dailyId = dailyId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
