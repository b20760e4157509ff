/*
 * An immutable holder that ServiceBuilder.build creates once per service. Values pass through
 * unchanged, so any setting the builder never received stays null here.
 */
package com.weldetec.open.oauth.model;

/**
 * Consumer key and secret, callback URL and signature placement of one service.
 */
public class OAuthConfig {
    /**
     * The fields are final, so a service's settings cannot change after construction.
     */
    private final String apiKey;
    private final String apiSecret;
    private final String callback;
    private final SignatureType signatureType;

    public OAuthConfig(String apiKey, String apiSecret, String callback, SignatureType signatureType) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.callback = callback;
        this.signatureType = signatureType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getCallback() {
        return callback;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }
}
