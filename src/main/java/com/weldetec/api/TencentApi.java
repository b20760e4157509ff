/*
 * Supplies the three OAuth 1.0a addresses for Tencent weibo, all under one base path. The
 * authorization address carries the request token, percent-encoded so it survives in the query
 * string.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.builder.api.DefaultApi10a;
import com.weldetec.open.oauth.model.Parameters;
import com.weldetec.open.oauth.model.Token;

/**
 * OAuth 1.0a endpoints of Tencent weibo.
 */
public class TencentApi extends DefaultApi10a {
	private static final String BASE = "http://open.t.qq.com/cgi-bin/";

	@Override
	public String getRequestTokenEndpoint() {
		return BASE + "request_token";
	}

	@Override
	public String getAccessTokenEndpoint() {
		return BASE + "access_token";
	}

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		return BASE + "authorize?oauth_token=" + Parameters.encode(requestToken.getToken());
	}
}
