/*
 * Holds settings for two OAuth providers: the preference key and codes that pick a provider, a
 * callback URL, and each provider's consumer credentials and posting endpoint.
 */
package com.weldetec.api;

public class Constants {
	public static final String SP = "sp";
	/**
	 * Codes 1 and 2 are the values stored under the key SP.
	 */
	public static final int SP_TENCENT = 1;
	public static final int SP_SINA = 2;

	public static final String CALL_BACK_SCHEMA = "weldetec-oauth";
	public static final String CALL_BACK_HOST = "callback";
	public static final String CALL_BACK_URL = CALL_BACK_SCHEMA + "://"
			+ CALL_BACK_HOST;

	public static final class Tencent {
		public static final String CONSUMER_KEY = "YOUR_TENCENT_CONSUMER_KEY";
		public static final String CONSUMER_SECRET = "YOUR_TENCENT_CONSUMER_SECRET";
		public static final String SEND_ONE = "http://open.t.qq.com/api/t/add";

	}

	public static final class Sina {
		public static final String CONSUMER_KEY = "YOUR_SINA_CONSUMER_KEY";
		public static final String CONSUMER_SECRET = "YOUR_SINA_CONSUMER_SECRET";
		public static final String SEND_ONE = "http://api.t.sina.com.cn/statuses/update.json";
	}
}
