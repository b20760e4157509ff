/*
 * Reads a favourites news feed through SAX callbacks: startElement names the current tag and
 * empties sb, characters copies the accumulated text of a known child into its field, and
 * endElement hands the collected values to printout at each closing news tag.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsListObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that appends one NewsListObject to Constant.NewsFavouriteObjectList per closing news
 * tag. The list is not cleared here. Fields keep their values between items, so an item lacking a
 * tag reuses the previous item's value.
 */
public class NewsFavouriteContentHandler extends DefaultHandler {

	
	String news_id;
	String title;
	String cate_id;
	String cate_name;
	String news_url;
	String img_url;
	String desc;
	String dateline;
	String tagName;
	String sources;
	String source_url;
	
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
		// Attributes of news are printed only.
		if(localName.equals("news")){
			 for(int i=0;i<attr.getLength();i++){
				 System.out.println(attr.getLocalName(i)+"="+attr.getValue(i));	
			 }
		}
		
    } 

    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
    	// Clearing tagName means text after a closing child, such as indentation, reaches no
    	// field.
    	tagName = "";
		if(localName.equals("news")){
			printout();
		}
    } 

    @Override 
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
		// The parser may deliver one text node in several calls; sb keeps every chunk, so chunks
		// "AB" then "CD" leave the field as ABCD.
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
		}
		else if(tagName.equals("img_url")){
			img_url= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("desc")){
			desc= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("dateline")){
			dateline= sb.append(ch,start,length).toString();
		}else if(tagName.equals("source_url")){
			// The source_url text is stored in both sources and source_url, so the two hold the
			// same string.
			sources= sb.append(ch,start,length).toString();
			source_url= sb.toString();
		}
    }
    
    private void printout(){
    	Log.e("haha","ga");
    	NewsListObject newlist = new NewsListObject(news_id,title,cate_id,cate_name,news_url,img_url,desc,dateline,sources,source_url);
		 // Each closing news tag adds one entry, so a feed of 5 news items adds 5 entries.
		 Constant.NewsFavouriteObjectList.add(newlist);
		 Log.e("haha",""+Constant.NewsFavouriteObjectList);
    }
}
