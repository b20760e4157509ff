/*
 * SAX callbacks that build one question entry per quest element and append it to the shared
 * Constant.NewsQuestionObjectList. startElement records the current tag and empties the buffer,
 * characters collects the text of qid, title, dateline and url into fields, and the quest end tag
 * builds the entry from those fields. Fields are not reset between quest elements, so a child
 * missing from one quest keeps the value read before it.
 */
package com.telvolix.content;

import com.telvolix.Constant;
import com.telvolix.news.object.NewsActivityObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsQuestContentHandler extends DefaultHandler{
	String tagName;
    String qid;
    String title;
    String url;
    String dateline;
    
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
  	// Emptying the buffer here keeps one tag's text out of the next tag's value, because
  	// characters may deliver a single value in several chunks.
  	sb.delete(0, sb.length());
      //读取收集Attributes属性
  	if(localName.equals("quest")){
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
  if(localName.equals("quest"))
  	//读取一个标签结束
  {
  	printout();
  }
  
}


public void characters(char[] ch, int start, int length)
          throws SAXException {
	 
  //处理一下节点的内容
  if(tagName.equals("qid"))
  {
  	// Each chunk call reassigns qid with all the text gathered so far for this tag, so the last
  	// call leaves the full value.
  	qid = sb.append(ch,start,length).toString();
  }else if(tagName.equals("title"))
  { 	
  	title = sb.append(ch,start,length).toString();
  }
  else if(tagName.equals("dateline"))
  {
  	dateline = sb.append(ch,start,length).toString();
  }
  else if (tagName.equals("url"))
	 {
		sb.append(ch,start,length);
		 url=sb.toString();
	 }
  
}

private void printout() {
	//将数据添加到列表里面
	  NewsActivityObject qusetlist = new NewsActivityObject(qid, title, url, dateline);
	  Constant.NewsQuestionObjectList.add(qusetlist);

} 
	
}
