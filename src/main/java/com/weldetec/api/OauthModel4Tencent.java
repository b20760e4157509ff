/*
 * Supplies the OAuth setup for TencentApi, using the Tencent key, secret and shared callback URL.
 * Signatures go in the query string rather than a header, and getAccessToken always returns null.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.builder.ServiceBuilder;
import com.weldetec.open.oauth.model.SignatureType;
import com.weldetec.open.oauth.model.Token;

public class OauthModel4Tencent implements OauthModel {
	
	@Override
	public OAuthServiceProvider getServiceProvider(){
		// Each call builds a new provider instance.
		return new ServiceBuilder()
	                .provider(TencentApi.class)
	                .apiKey(Constants.Tencent.CONSUMER_KEY)
	                .apiSecret(Constants.Tencent.CONSUMER_SECRET)
	                .callback(Constants.CALL_BACK_URL)
	                .signatureType(SignatureType.QueryString)
	                .build();
	}
	
	
	@Override
	public Token getAccessToken(){
		return null;
	}


}
