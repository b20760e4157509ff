/*
 * Supplies the OAuth setup for SinaApi, using the Sina key, secret and shared callback URL, with
 * signatures placed in the request header. It has no token source, so getAccessToken returns null.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.builder.ServiceBuilder;
import com.weldetec.open.oauth.model.SignatureType;
import com.weldetec.open.oauth.model.Token;

public class OauthModel4Sina implements OauthModel {

	@Override
	public OAuthServiceProvider getServiceProvider() {
		// Each call builds a fresh provider, so nothing is cached between calls.
		return new ServiceBuilder()
				.provider(SinaApi.class)
                .apiKey(Constants.Sina.CONSUMER_KEY)
                .apiSecret(Constants.Sina.CONSUMER_SECRET)
                .callback(Constants.CALL_BACK_URL)
                .signatureType(SignatureType.Header)
                .build();
	}

	@Override
	public Token getAccessToken() {
		return null;
	}
	

}
