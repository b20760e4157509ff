/*
 * Base for OAuth 2.0 API definitions. Subclasses supply the authorization URL and the token
 * endpoint. Token requests default to GET with responses parsed by TokenExtractor20Impl, and
 * createService wraps this API and the config in an OAuth20ServiceImpl.
 */
package com.weldetec.open.oauth.builder.api;

import com.weldetec.open.oauth.OAuth20ServiceImpl;
import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.extractor.AccessTokenExtractor;
import com.weldetec.open.oauth.extractor.TokenExtractor20Impl;
import com.weldetec.open.oauth.model.HttpType;
import com.weldetec.open.oauth.model.OAuthConfig;

public abstract class DefaultApi20 implements Api {
    public abstract String getAuthorizationUrl(OAuthConfig config);

    public abstract String getAccessTokenEndpoint();

    /**
     * Subclasses override this when their token endpoint needs another HTTP method.
     */
    public HttpType getAccessTokenHttpType() {
        return HttpType.GET;
    }

    /**
     * Returns a new extractor on every call.
     */
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new TokenExtractor20Impl();
    }

    @Override
    public OAuthServiceProvider createService(OAuthConfig config) {
        return new OAuth20ServiceImpl(this, config);
    }
}
