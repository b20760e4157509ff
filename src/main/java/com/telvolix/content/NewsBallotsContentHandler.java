/*
 * SAX callback class that builds a NewsActivityObject from the item_id, title, poll_url and
 * dateline children of each poll element and appends it to Constant.NewsBallotObjectList when the
 * poll closes. Field values carry over from one poll to the next, and the list is not cleared
 * here.
 */
package com.telvolix.content;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsActivityObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsBallotsContentHandler extends DefaultHandler {

	
	String item_id;
	String poll_url;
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
		// Attributes of poll are only printed, never stored.
		if(localName.equals("poll")){
			 for(int i=0;i<attr.getLength();i++){
				 System.out.println(attr.getLocalName(i)+"="+attr.getValue(i));	
			 }
		}
		
    } 

    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
    	// Emptying tagName keeps whitespace after a closing child from being added to that child's
    	// field.
    	tagName = "";
		if(localName.equals("poll")){
			printout();
		}
    } 

    @Override 
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
    	
    	
    	
		// Each known tag's text accumulates in sb across calls, so text split by the parser is
		// stored whole.
		if(tagName.equals("item_id")){
			item_id= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("title")){
			title= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("dateline")){
			dateline= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("poll_url")){
			sb.append(ch, start, length);
			poll_url = sb.toString();
		}
    }
    
    private void printout(){
    	NewsActivityObject ballotlist = new NewsActivityObject(item_id,title,poll_url,dateline);
		 Constant.NewsBallotObjectList.add(ballotlist);
    }
}
