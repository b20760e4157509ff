/*
 * Chosen through ServiceBuilder.signatureType and carried to the service in OAuthConfig.
 */
package com.weldetec.open.oauth.model;

/**
 * Where the oauth_* parameters and the signature of a request go.
 */
public enum SignatureType {
    Header, QueryString
}
