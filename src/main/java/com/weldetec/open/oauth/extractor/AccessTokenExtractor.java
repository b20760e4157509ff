package com.weldetec.open.oauth.extractor;

import com.weldetec.open.oauth.model.Token;

/**
 * Reads the access token out of a token endpoint's answer.
 */
public interface AccessTokenExtractor {
    /**
     * @return the token, or null when the answer holds none
     */
    Token extract(String response);
}
