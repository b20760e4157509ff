/*
 * Implements the OAuth 2.0 authorization-code exchange against a DefaultApi20. The authorization
 * URL comes from the api and config. The code held in the Verifier is traded for a token by a
 * plain request whose answer the api's extractor parses. Later requests are authorized by
 * appending the token as a query parameter, and since there is no request-token step, that call
 * throws.
 */
package com.weldetec.open.oauth;

import java.io.IOException;

import com.weldetec.open.oauth.builder.api.DefaultApi20;
import com.weldetec.open.oauth.model.HttpType;
import com.weldetec.open.oauth.model.OAuthConfig;
import com.weldetec.open.oauth.model.OAuthRequest;
import com.weldetec.open.oauth.model.Parameters;
import com.weldetec.open.oauth.model.Token;
import com.weldetec.open.oauth.model.Verifier;

/**
 * OAuth 2.0 authorization code flow: the verifier holds the code, and requests carry the access
 * token as the access_token parameter.
 */
public class OAuth20ServiceImpl implements OAuthServiceProvider {
    private final DefaultApi20 api;
    private final OAuthConfig config;

    public OAuth20ServiceImpl(DefaultApi20 api, OAuthConfig config) {
        this.api = api;
        this.config = config;
    }

    /**
     * OAuth 2.0 has no request token.
     */
    @Override
    public Token getRequestToken() {
        throw new UnsupportedOperationException("OAuth 2.0 has no request token");
    }

    @Override
    public String getAuthorizationUrl(Token requestToken) {
        // The requestToken argument is ignored; the URL depends only on the config.
        return api.getAuthorizationUrl(config);
    }

    /**
     * @return the access token, or null when the server can't be reached or gives none
     */
    @Override
    public Token getAccessToken(Token requestToken, Verifier verifier) {
        OAuthRequest request = new OAuthRequest(api.getAccessTokenHttpType(), api.getAccessTokenEndpoint());
        // A POST sends the grant in the body; any other method sends it in the query string.
        Parameters params = api.getAccessTokenHttpType() == HttpType.POST ? request.getBodyParams()
                : request.getQueryStringParams();
        params.add("grant_type", "authorization_code");
        params.add("client_id", config.getApiKey());
        params.add("client_secret", config.getApiSecret());
        params.add("code", verifier.getValue());
        params.add("redirect_uri", config.getCallback());
        try {
            return api.getAccessTokenExtractor().extract(request.send());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void signRequest(Token accessToken, OAuthRequest request) {
        // Only the token text is used; its secret plays no part.
        request.getQueryStringParams().add("access_token", accessToken.getToken());
    }

    @Override
    public String getVersion() {
        return "2.0";
    }
}
