/*
 * SAX callbacks that read the error and message of a submit response and, when the root element
 * closes, add one CommandObject to the shared Constant.CommandList. startElement records the tag
 * and empties the buffer, characters fills the field the tag names, and endElement blanks the tag
 * before checking for root.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.CommandObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubmitCommandHandler extends DefaultHandler{

	 String tagName;
     String error;
     String message;
     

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
   if(localName.equals("root")){
	   	return;}
 }

 
 public void endElement(String namespaceURI, String localName, 
           String qName) throws SAXException {
   //当前节点情况
   this.tagName = "";//清空节点记录名
   // Root is the outermost element and closes last, so by then both fields hold their final text,
   // or null if the tag never appeared.
   if(localName.equals("root"))
   	//读取一个标签结束
   {
   printout();
   }
   
 }

 
 public void characters(char[] ch, int start, int length)
           throws SAXException {
	 
   //处理一下节点的内容
   if(tagName.equals("error"))
   {
	   // The chunks build up in sb, which startElement empties, so text split around an
	   // entity stays whole.
	   error = sb.append(ch,start,length).toString();
   }else if(tagName.equals("message"))
   { 	
	   message = sb.append(ch,start,length).toString();
   }
   
 }

 private void printout() {
	//将数据添加到列表里面
     Log.e("haha", "ga");
     // A document has exactly one root, so each parse adds one CommandObject.
     CommandObject newheader = new CommandObject(error, message);
	 Constant.CommandList.add(newheader);
	 Log.e("haha", ""+Constant.NewsHeaderObjectList);
} 
}
