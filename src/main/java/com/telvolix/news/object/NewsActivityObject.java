/*
 * Immutable value for one interaction list row, filled once by the constructor; title, url and
 * dateline can be read, while id is stored without a getter.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 互动条目 (activity, poll or quest); url is the page to open
 */
public class NewsActivityObject {

	private String id;
	private String title;
	private String url;
	private String dateline;

	public NewsActivityObject(String mId, String mTitle, String mUrl,
			String mDateline) {
		this.id = mId;
		this.title = mTitle;
		this.url = mUrl;
		this.dateline = mDateline;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDateline() {
		return dateline;
	}
}
