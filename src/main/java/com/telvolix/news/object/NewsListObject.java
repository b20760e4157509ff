/*
 * Mutable value for one news list row. The ten-argument constructor fills every field at once,
 * while the empty one leaves them all null so a parser can set them one by one as it reads each
 * element.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 新闻列表条目; the setters serve NewsListContentPull
 */
public class NewsListObject {

	private String news_id;
	private String title;
	private String cate_id;
	private String cate_name;
	private String news_url;
	private String img_url;
	private String desc;
	private String dateline;
	private String sources;
	private String source_url;

	/**
	 * All fields start null, and any field not set afterwards stays null for readers.
	 */
	public NewsListObject() {
	}

	/**
	 * The argument order matches the field order above, with sources before source_url; swapping
	 * two strings still compiles but stores them under the wrong field.
	 */
	public NewsListObject(String mNews_id, String mTitle, String mCate_id,
			String mCate_name, String mNews_url, String mImg_url, String mDesc,
			String mDateline, String mSources, String mSource_url) {
		this.news_id = mNews_id;
		this.title = mTitle;
		this.cate_id = mCate_id;
		this.cate_name = mCate_name;
		this.news_url = mNews_url;
		this.img_url = mImg_url;
		this.desc = mDesc;
		this.dateline = mDateline;
		this.sources = mSources;
		this.source_url = mSource_url;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getSources() {
		return sources;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}

	/**
	 * source_url can be written here and through the constructor, but no getter reads it back.
	 */
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
}
