/*
 * Turns one text into the single status parameter that SendDataAsyncTask adds to the request body
 * before signing.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.model.Parameters;

/**
 * One status for Sina weibo's statuses/update.
 */
public class SendOneData4Sina implements SendData {
	private final String text;

	public SendOneData4Sina(String text) {
		this.text = text;
	}

	@Override
	public Parameters conver() {
		Parameters params = new Parameters();
		params.add("status", text);
		return params;
	}
}
