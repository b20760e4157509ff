/*
 * Supplies a nonce and a timestamp in seconds, both as strings.
 */
package com.weldetec.open.oauth.services;

public interface TimestampService {
    String getNonce();

    String getTimestampInSeconds();
}
