/*
 * ServiceBuilder hands each implementation the finished OAuthConfig and returns whatever service
 * that implementation creates.
 */
package com.weldetec.open.oauth.builder.api;

import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.model.OAuthConfig;

/**
 * A provider's endpoints; creates the service that talks to them.
 */
public interface Api {
    OAuthServiceProvider createService(OAuthConfig config);
}
