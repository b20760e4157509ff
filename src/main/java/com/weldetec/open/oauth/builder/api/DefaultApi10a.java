/*
 * Base class for OAuth 1.0a providers. Subclasses supply the three URLs, and createService passes
 * this object together with the config to OAuth10aServiceImpl, so the service can read the
 * endpoints from it.
 */
package com.weldetec.open.oauth.builder.api;

import com.weldetec.open.oauth.OAuth10aServiceImpl;
import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.model.OAuthConfig;
import com.weldetec.open.oauth.model.Token;

/**
 * Endpoints of an OAuth 1.0a provider. Both token endpoints are asked with POST.
 */
public abstract class DefaultApi10a implements Api {
    public abstract String getRequestTokenEndpoint();

    public abstract String getAccessTokenEndpoint();

    /**
     * The page where the user authorizes the given request token.
     */
    public abstract String getAuthorizationUrl(Token requestToken);

    @Override
    public OAuthServiceProvider createService(OAuthConfig config) {
        return new OAuth10aServiceImpl(this, config);
    }
}
