/*
 * Pairs one platform's OAuth service provider with its access token.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.model.Token;

public interface OauthModel {
	public OAuthServiceProvider getServiceProvider();

	public Token getAccessToken();
}
