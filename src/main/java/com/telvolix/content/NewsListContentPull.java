/*
 * Turns an XML string into a list of news items with Android's pull parser, walking events until
 * the end of the document. A news start tag opens a fresh item, each known child tag's text goes
 * to the matching setter, and the news end tag adds the item to the list and clears it. Child tags
 * are expected inside a news element, because their setters run on the current item.
 */
package com.telvolix.content;

import android.util.Xml;

import com.telvolix.news.object.NewsListObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsListContentPull {

	public static List<NewsListObject> parse(String xml)
			throws XmlPullParserException, IOException {
		List<NewsListObject> datas = null;
		NewsListObject data = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created on START_DOCUMENT, the first event the parser reports after
				// setInput.
				datas = new ArrayList<NewsListObject>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("news".equals(name)) {
					data = new NewsListObject();
				} else if ("news_id".equals(name)) {
					// nextText reads the element's text and moves the parser to that element's end
					// tag, so the END_TAG case never sees these child tags.
					String news_id = parser.nextText();
					data.setNews_id(news_id);
				} else if ("title".equals(name)) {
					String title = parser.nextText();
					data.setTitle(title);
				} else if ("cate_id".equals(name)) {
					String cate_id = parser.nextText();
					data.setCate_id(cate_id);
				} else if ("cate_name".equals(name)) {
					String cate_name = parser.nextText();
					data.setCate_name(cate_name);
				} else if ("news_url".equals(name)) {
					String news_url = parser.nextText();
					data.setNews_url(news_url);
				} else if ("img_url".equals(name)) {
					String img_url = parser.nextText();
					data.setImg_url(img_url);
				} else if ("desc".equals(name)) {
					String desc = parser.nextText();
					data.setDesc(desc);
				} else if ("dateline".equals(name)) {
					String dateline = parser.nextText();
					data.setDateline(dateline);
				} else if ("source_url".equals(name)) {
					String source_url = parser.nextText();
					data.setSource_url(source_url);
					// The same source_url text fills both the source_url and sources fields.
					data.setSources(source_url);
				}
				break;
			case XmlPullParser.END_TAG:
				String tag = parser.getName();
				if ("news".equals(tag)) {
					datas.add(data);
					data = null;
				}
				break;
			}
			eventType = parser.next();
		}// end while
		System.out.println("pull size = " + datas.size());
		return datas;
	}

	private void printout() {
	}

}
