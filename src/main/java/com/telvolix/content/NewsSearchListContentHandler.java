/*
 * SAX callbacks for news search results that add one NewsListObject per news element to the shared
 * Constant.NewsSearchObjectList. startElement records the tag and empties the buffer, characters
 * stores the accumulated text in the field named by the tag, and the news end tag builds the
 * object and logs the whole list. img_url is reset at its own start tag, while the other fields
 * carry over from the previous item when a child is absent.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsListObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 新闻标签流解析
 *
 */
public class NewsSearchListContentHandler extends DefaultHandler{

	  
	  String tagName;
      String news_id;
      String title;
      String cate_id;
      String cate_name;
      String news_url;
      String img_url;
      String desc;
      String dateline;
      String sources;
      String source_url;
      

     /**
      * Each field's text collects here, as SAX may deliver it in several chunks. The buffer is
      * emptied at every start tag.
      */
     StringBuffer sb = new StringBuffer();
     
     public void startDocument() throws SAXException {
    	 System.out.println("````````begin````````");
    }

    public void endDocument() throws SAXException {
    	 System.out.println("````````end````````");
    }
    
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attr) throws SAXException {
      
    	this.tagName = localName;//记录当前节点名
    	sb.delete(0, sb.length());
    	// An empty img_url calls no characters(), so it starts empty here.
    	if(localName.equals("img_url")) img_url = "";
        //读取收集Attributes属性
    	if(localName.equals("news")){
    	for (int i=0;i<attr.getLength();i++) {
                   System.out.println(attr.getLocalName(i)+"="+attr.getValue(i));
        }
        return;
    	}
    
  }

  
  public void endElement(String namespaceURI, String localName, 
            String qName) throws SAXException {
    //当前节点情况
    this.tagName = "";//清空节点记录名
    if(localName.equals("news"))
    	//读取一个标签结束
    {
    	printout();
    }
    
  }

 
  public void characters(char[] ch, int start, int length)
            throws SAXException {
	  
    //处理一下节点的内容
    if(tagName.equals("news_id"))
    {
    	news_id = sb.append(ch,start,length).toString();
    }else if(tagName.equals("title"))
    { 	
    	title = sb.append(ch,start,length).toString();
    }
    else if(tagName.equals("cate_id"))
    {
    	cate_id = sb.append(ch,start,length).toString();
	 } 
    else if(tagName.equals("cate_name"))
    {
    	cate_name = sb.append(ch,start,length).toString();
	 } 
    else if (tagName.equals("news_url"))
	 {
		  sb.append(ch,start,length);
		  news_url=sb.toString();
	 }
    else if (tagName.equals("source_url"))
	 {
		  // The source_url text goes into both source_url and sources, and both are passed to
		  // NewsListObject.
		  source_url= sb.append(ch,start,length).toString();
		  sources = sb.toString();
	 }
    else if (tagName.equals("img_url"))
	 {
    	img_url = sb.append(ch,start,length).toString();
	 }
    else if (tagName.equals("desc"))
	 {
    	desc = sb.append(ch,start,length).toString();
	 }
    else if (tagName.equals("dateline"))
	 {
    	dateline = sb.append(ch,start,length).toString();
	 }
    else if (tagName.equals("source_url"))
	 {
    	sources = new String(ch,start,length);
	 }

  }
  
  private void printout() {
	  Log.e("haha", "ga");
	  // Built from the fields as they stand at this news end tag, in the order news_id through
	  // source_url.
	  NewsListObject newlist = new NewsListObject(news_id, title, cate_id, cate_name, news_url, img_url, desc, dateline, sources, source_url);
	  Constant.NewsSearchObjectList.add(newlist);
	  // Logs the list's string form, which grows by one entry with each news element.
	  Log.e("haha", ""+Constant.NewsSearchObjectList);
  } 
	
}
