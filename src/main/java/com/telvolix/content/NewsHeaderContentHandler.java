/*
 * SAX callback class that turns each news element into a NewsHeaderObject and appends it to
 * Constant.NewsHeaderObjectList. startElement records the tag and empties sb, characters stores
 * the text of the eight known children as it accumulates, and endElement clears the tag and, on a
 * closing news tag, calls printout. Apart from img_url, fields are never reset, so a news item
 * missing a child carries the previous item's value; the list is not cleared here.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsHeaderObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsHeaderContentHandler extends DefaultHandler {

	
	String news_id;
	String title;
	String cate_id;
	String cate_name;
	String news_url;
	String img_url;
	String desc;
	String dateline;
	String source_url;
	String tagName;
	StringBuffer sb = new StringBuffer();

    @Override 
    public void startDocument() throws SAXException { 
        System.out.println("````````begin````````"); 
    } 

    @Override 
    public void endDocument() throws SAXException { 
        System.out.println("````````end````````"); 
    } 

    @Override 
    public void startElement(String namespaceURI, String localName, 
    String qName, Attributes attr) throws SAXException {
    	tagName = localName;
		sb.delete(0,sb.length());
		// An empty img_url calls no characters(), so it starts empty here.
		if(localName.equals("img_url")) img_url = "";
    } 

    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
    	// Without this, whitespace after a closing child would be appended to sb and left as
    	// trailing text on that child's value.
    	tagName = "";
		if(localName.equals("news")){
			printout();
		}
    } 

    @Override 
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
		// Text split across calls is kept whole because sb gathers every chunk until the next
		// start tag.
		if(tagName.equals("news_id")){
			news_id= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("title")){
			title= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("cate_id")){
			cate_id= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("cate_name")){
			cate_name= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("news_url")){
			sb.append(ch, start, length);
			news_url = sb.toString();
			System.out.println("news_url"+news_url);
		}
		else if(tagName.equals("img_url")){
			img_url= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("source_url")){
			source_url= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("desc")){
			desc= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("dateline")){
			dateline= sb.append(ch,start,length).toString();
		}
    }
    
    private void printout(){
    	Log.e("haha","ga");
    	NewsHeaderObject newheader = new NewsHeaderObject(news_id,title,cate_id,cate_name,news_url,img_url,desc,dateline,source_url);
		 Constant.NewsHeaderObjectList.add(newheader);
		 Log.e("haha",""+Constant.NewsHeaderObjectList);
    }
}
