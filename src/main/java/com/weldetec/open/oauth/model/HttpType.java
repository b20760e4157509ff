/*
 * The two verbs OAuthRequest sends; only POST also writes a form body.
 */
package com.weldetec.open.oauth.model;

public enum HttpType {
    GET, POST
}
