/*
 * Turns one text into a content parameter plus format set to json, both added to the request body
 * before signing.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.model.Parameters;

/**
 * One message for Tencent weibo's t/add, answered in JSON.
 */
public class SendOneData4Tencent implements SendData {
	private final String text;

	public SendOneData4Tencent(String text) {
		this.text = text;
	}

	@Override
	public Parameters conver() {
		Parameters params = new Parameters();
		params.add("format", "json");
		params.add("content", text);
		return params;
	}
}
