/*
 * SAX callback class that builds one LoginObject per user element from its uid, uname and password
 * children and appends it to the shared Constant.LoginList. startElement records the current tag
 * and empties the buffer, characters appends text for the three known tags, and endElement clears
 * the tag and, on a closing user tag, adds the record. Nothing here clears LoginList, so each
 * parse adds to what earlier parses left.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.LoginObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginHandler extends DefaultHandler {
	
	String cate_id;
	String cate_name;
	String desc;
	String img_url;
	String news_id;
	String news_url;
	String title;
	String uid;
	String uname;
	String password;
	String dateline;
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
		// Each user starts empty, so a record lacking a tag does not take the previous one's value.
		if(localName.equals("user")) uid = uname = password = null;
 
    } 

    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
    	// Clearing the tag stops whitespace after a closing child from being appended to that
    	// child's field.
    	tagName = "";
		if(localName.equals("user")){
			printout();
		}
    } 

    @Override 
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
		if(tagName.equals("uid")){
			uid= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("uname")){
			uname= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("password")){
			password= sb.append(ch,start,length).toString();
		}
    }
    
    /**
     * Adds the user whose tags were read since its start tag; a missing tag leaves its field null.
     */
    private void printout(){
    	Log.e("haha","ga");
    	LoginObject newheader = new LoginObject(uid,uname,password);
		 Constant.LoginList.add(newheader);
		 Log.e("haha",""+Constant.NewsHeaderObjectList);

    }
}
