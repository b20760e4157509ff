/*
 * Pairs an error string and a message string for a report result; toString prints both.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 上报返回结果
 */
public class ReportObject {

	public String error;
	public String message;
	
	public ReportObject(String mError, String mMessage) {
		this.error = mError;
		this.message = mMessage;
	}
	@Override
	public String toString() {
		return "ReportObject [error=" + error + ", message=" + message + "]";
	}
	
}
