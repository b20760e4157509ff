/*
 * SAX callback class that appends a NewsCategoryObject to Constant.NewsFavouriteCategoryObjectList
 * at each closing category tag, using the cate_id, name and icon_url text read since. Text for a
 * known tag builds up in sb, which each start tag empties, so text split over several characters
 * calls is stored whole. A category lacking a child keeps the earlier category's value, and the
 * list is only ever added to here.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsCategoryObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFavouriteCategoryContentHandler extends DefaultHandler {

	
	String cate_id;
	String name;
	String icon_url;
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
    } 

    @Override 
    public void endElement(String namespaceURI, String localName, String qName) 
            throws SAXException {
    	// With the tag cleared, whitespace after a closing child matches no field.
    	tagName = "";
		if(localName.equals("category")){
			printout();
		}
    } 

    @Override 
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
		if(tagName.equals("cate_id")){
			cate_id= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("name")){
			name= sb.append(ch,start,length).toString();
		}
		else if(tagName.equals("icon_url")){
			sb.append(ch, start, length);
			icon_url = sb.toString();
			System.out.println("icon_url"+icon_url);
		}
    }
    
    private void printout(){
    	Log.e("haha","ga");
    	NewsCategoryObject category = new NewsCategoryObject(cate_id,name,icon_url);
		 Constant.NewsFavouriteCategoryObjectList.add(category);
		 Log.e("haha",""+Constant.NewsFavouriteCategoryObjectList);
    }
}
