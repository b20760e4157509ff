/*
 * Holds the error and message of a comment submission answer; only the message can be read back.
 */
package com.telvolix.news.object;

/**
 * @Package: com.telvolix.news.object
 * @Description: 评论提交结果
 */
public class CommandObject {

	private String error;
	private String message;

	public CommandObject(String mError, String mMessage) {
		this.error = mError;
		this.message = mMessage;
	}

	public String getMessage() {
		return message;
	}
}
