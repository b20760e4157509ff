/*
 * Immutable value for one news category, filled once by the constructor and read through its three
 * getters; nothing checks or converts the strings it stores.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 新闻分类; icon_url is the icon's drawable name (typeitN)
 */
public class NewsCategoryObject {

	private String cate_id;
	private String name;
	private String icon_url;

	public NewsCategoryObject(String mCate_id, String mName, String mIcon_url) {
		this.cate_id = mCate_id;
		this.name = mName;
		this.icon_url = mIcon_url;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getName() {
		return name;
	}

	public String getIcon_url() {
		return icon_url;
	}
}
