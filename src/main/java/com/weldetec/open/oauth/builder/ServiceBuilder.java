/*
 * A fluent builder in which provider creates the chosen Api class by reflection and the other
 * setters only store values. build then packs the stored key, secret, callback and signature type
 * into a new OAuthConfig and hands it to that Api's createService. The setters may be called in
 * any order, and a repeated call replaces the earlier value; provider must come before build.
 */
package com.weldetec.open.oauth.builder;

import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.builder.api.Api;
import com.weldetec.open.oauth.model.OAuthConfig;
import com.weldetec.open.oauth.model.SignatureType;

/**
 * Collects a provider and its settings, then builds the service.
 */
public class ServiceBuilder {
    private Api api;
    private String apiKey;
    private String apiSecret;
    private String callback;
    private SignatureType signatureType;

    /**
     * The Api class must have a public no-argument constructor.
     */
    public ServiceBuilder provider(Class<? extends Api> apiClass) {
        try {
            // getDeclaredConstructor looks up the no-argument constructor. An abstract class, a
            // missing constructor or a constructor that throws all end in the
            // IllegalArgumentException below, which keeps the cause.
            api = apiClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + apiClass.getName(), e);
        }
        return this;
    }

    public ServiceBuilder apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public ServiceBuilder apiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    public ServiceBuilder callback(String callback) {
        this.callback = callback;
        return this;
    }

    public ServiceBuilder signatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
        return this;
    }

    public OAuthServiceProvider build() {
        return api.createService(new OAuthConfig(apiKey, apiSecret, callback, signatureType));
    }
}
