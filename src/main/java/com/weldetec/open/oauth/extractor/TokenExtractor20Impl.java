/*
 * Parses the whole response as a query string through Parameters, so values come back decoded, and
 * takes the first access_token pair; when there is no such pair it returns null instead of a
 * Token.
 */
package com.weldetec.open.oauth.extractor;

import com.weldetec.open.oauth.model.Parameters;
import com.weldetec.open.oauth.model.Token;

/**
 * Reads a form-encoded "access_token=...&..." answer. OAuth 2.0 tokens have no secret.
 */
public class TokenExtractor20Impl implements AccessTokenExtractor {
    @Override
    public Token extract(String response) {
        Parameters params = new Parameters();
        params.addQuerystring(response);
        String token = params.get("access_token");
        return token == null ? null : new Token(token, "");
    }
}
