/*
 * An immutable wrapper that only carries the value given to its constructor.
 */
package com.weldetec.open.oauth.model;

/**
 * The oauth_verifier (OAuth 1.0a) or authorization code (OAuth 2.0) the user brings back.
 */
public class Verifier {
    private final String value;

    public Verifier(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
