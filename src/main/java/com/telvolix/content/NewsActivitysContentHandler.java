/*
 * SAX callback class that turns each doings element into a NewsActivityObject built from its
 * item_id, title, url and dateline children and appends it to Constant.NewsActivityObjectList.
 * Fields are not reset between doings, so an item missing a child reuses the previous item's
 * value, and the list is never cleared here.
 */
package com.telvolix.content;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsActivityObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsActivitysContentHandler extends DefaultHandler {

	
	String item_id;
	String url;
	String dateline;
    String title;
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
		if(localName.equals("doings")){
			 for(int i=0;i<attr.getLength();i++){
				 System.out.println(attr.getLocalName(i)+"="+attr.getValue(i));	
			 }
		}
		
    } 

    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
    	tagName = "";
		if(localName.equals("doings")){
			printout();
		}
    } 

    @Override 
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
		// The parser may split one text node over several calls; since sb was emptied at the start
		// tag, each call stores the whole text so far, so chunks "AB" then "CD" leave the field as
		// ABCD.
		if(tagName.equals("item_id")){
			item_id= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("title")){
			title= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("dateline")){
			dateline= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("url")){
			sb.append(ch, start, length);
			url = sb.toString();
		}
    }
    
    private void printout(){
    	NewsActivityObject activitylist = new NewsActivityObject(item_id,title,url,dateline);
		 Constant.NewsActivityObjectList.add(activitylist);
    }
}
