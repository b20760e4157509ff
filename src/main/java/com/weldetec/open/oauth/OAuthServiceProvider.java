/*
 * Lists the OAuth flow in order: fetch a request token, build the authorization URL from it, trade
 * it and a verifier for an access token, then sign requests with that token.
 */
package com.weldetec.open.oauth;

import com.weldetec.open.oauth.model.OAuthRequest;
import com.weldetec.open.oauth.model.Token;
import com.weldetec.open.oauth.model.Verifier;

public interface OAuthServiceProvider {

    Token getRequestToken();

    String getAuthorizationUrl(Token requestToken);

    Token getAccessToken(Token requestToken, Verifier verifier);

    void signRequest(Token accessToken, OAuthRequest request);

    String getVersion();
}
