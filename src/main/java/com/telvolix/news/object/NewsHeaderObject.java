/*
 * Immutable value for one headline story, filled once by the nine-argument constructor in the
 * order news_id, title, cate_id, cate_name, news_url, img_url, desc, dateline, source_url.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 头条新闻 (home page header and the first row of a category list)
 */
public class NewsHeaderObject {

	/**
	 * cate_name, desc and dateline are stored but have no getter, so callers can read only the six
	 * fields exposed below.
	 */
	private String news_id;
	private String title;
	private String cate_id;
	private String cate_name;
	private String news_url;
	private String img_url;
	private String desc;
	private String dateline;
	private String source_url;

	public NewsHeaderObject(String mNews_id, String mTitle, String mCate_id,
			String mCate_name, String mNews_url, String mImg_url, String mDesc,
			String mDateline, String mSource_url) {
		this.news_id = mNews_id;
		this.title = mTitle;
		this.cate_id = mCate_id;
		this.cate_name = mCate_name;
		this.news_url = mNews_url;
		this.img_url = mImg_url;
		this.desc = mDesc;
		this.dateline = mDateline;
		this.source_url = mSource_url;
	}

	public String getNews_id() {
		return news_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getNews_url() {
		return news_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getSource_url() {
		return source_url;
	}
}
