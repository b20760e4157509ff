/*
 * An immutable pair. TokenExtractor20Impl builds it with an empty secret, because OAuth 2.0 tokens
 * carry none.
 */
package com.weldetec.open.oauth.model;

/**
 * A request or access token and its secret.
 */
public class Token {
    private final String token;
    private final String token_secret;

    public Token(String token, String token_secret) {
        this.token = token;
        this.token_secret = token_secret;
    }

    public String getToken() {
        return token;
    }

    public String getToken_secret() {
        return token_secret;
    }
}
