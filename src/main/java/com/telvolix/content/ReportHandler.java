/*
 * SAX callbacks that read error and message texts and, at each closing user element, add a
 * ReportObject built from them to the shared Constant.ReportList. Each field's text builds up in
 * one buffer that every start tag empties, so a value split across several characters calls stays
 * whole.
 */
package com.telvolix.content;

import android.util.Log;

import com.telvolix.Constant;
import com.telvolix.news.object.ReportObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportHandler extends DefaultHandler{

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
   // A user start tag needs no handling beyond the tag and buffer reset above.
   if(localName.equals("user")){
	   	return;}
 }

 
 public void endElement(String namespaceURI, String localName, 
           String qName) throws SAXException {
   //当前节点情况
   this.tagName = "";//清空节点记录名
   // One entry per closing user tag, with the error and message read inside it.
   if(localName.equals("user")) printout();
   
 }

 
 public void characters(char[] ch, int start, int length)
           throws SAXException {
	 
   //处理一下节点的内容
   if(tagName.equals("error"))
   {
	   error = sb.append(ch,start,length).toString();
   }else if(tagName.equals("message"))
   { 	
	   message = sb.append(ch,start,length).toString();
   }
   
 }

 private void printout() {
	//将数据添加到列表里面
	Log.e("haha", error +" + "+message);
     // error and message are not cleared after use, so a user element without one of them reuses
     // the last value read.
     ReportObject newheader = new ReportObject(error, message);
	 Constant.ReportList.add(newheader);
	 Log.e("haha", ""+Constant.ReportList);

} 
}
