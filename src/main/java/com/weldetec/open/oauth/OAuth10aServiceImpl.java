/*
 * Implements OAuth 1.0a on top of one signing routine. getRequestToken signs with an empty token
 * and the callback, getAccessToken signs with the request token and verifier, and signRequest
 * signs any prepared request with the access token. The two token calls send their signed request
 * and parse the form-encoded answer in fetchToken. Callers must finish filling query and body
 * parameters before signing, because the signature is computed over them at that moment.
 */
package com.weldetec.open.oauth;

import java.io.IOException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import com.weldetec.open.oauth.builder.api.DefaultApi10a;
import com.weldetec.open.oauth.model.HttpType;
import com.weldetec.open.oauth.model.OAuthConfig;
import com.weldetec.open.oauth.model.OAuthRequest;
import com.weldetec.open.oauth.model.Parameters;
import com.weldetec.open.oauth.model.SignatureType;
import com.weldetec.open.oauth.model.Token;
import com.weldetec.open.oauth.model.Verifier;
import com.weldetec.open.oauth.services.TimestampService;
import com.weldetec.open.oauth.services.TimestampServiceImpl;

/**
 * OAuth 1.0a (RFC 5849) with HMAC-SHA1 signatures, placed in the Authorization header or in the
 * query string as the config's SignatureType says.
 */
public class OAuth10aServiceImpl implements OAuthServiceProvider {
    private final DefaultApi10a api;
    private final OAuthConfig config;
    /** Package visible so a test can fix nonce and timestamp. */
    TimestampService timestampService = new TimestampServiceImpl();

    public OAuth10aServiceImpl(DefaultApi10a api, OAuthConfig config) {
        this.api = api;
        this.config = config;
    }

    /**
     * @return the request token, or null when the server can't be reached or gives none
     */
    @Override
    public Token getRequestToken() {
        OAuthRequest request = new OAuthRequest(HttpType.POST, api.getRequestTokenEndpoint());
        // With no token text, sign leaves out oauth_token; oauth_callback goes in as the extra
        // parameter.
        sign(request, new Token("", ""), "oauth_callback", config.getCallback());
        return fetchToken(request);
    }

    @Override
    public String getAuthorizationUrl(Token requestToken) {
        return api.getAuthorizationUrl(requestToken);
    }

    /**
     * @return the access token, or null when the server can't be reached or gives none
     */
    @Override
    public Token getAccessToken(Token requestToken, Verifier verifier) {
        OAuthRequest request = new OAuthRequest(HttpType.POST, api.getAccessTokenEndpoint());
        sign(request, requestToken, "oauth_verifier", verifier.getValue());
        return fetchToken(request);
    }

    @Override
    public void signRequest(Token accessToken, OAuthRequest request) {
        sign(request, accessToken, null, null);
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Reads an "oauth_token=...&oauth_token_secret=..." answer.
     */
    private Token fetchToken(OAuthRequest request) {
        Parameters answer = new Parameters();
        try {
            answer.addQuerystring(request.send());
        } catch (IOException e) {
            return null;
        }
        String token = answer.get("oauth_token");
        String secret = answer.get("oauth_token_secret");
        // An answer missing either key gives null rather than a half-filled Token.
        return token == null || secret == null ? null : new Token(token, secret);
    }

    /**
     * Adds the oauth_* parameters (with oauth_token unless the token is empty, and the extra one if
     * named) and their signature over the request's query, body and oauth parameters.
     */
    private void sign(OAuthRequest request, Token token, String extraName, String extraValue) {
        Parameters oauth = new Parameters();
        oauth.add("oauth_consumer_key", config.getApiKey());
        oauth.add("oauth_nonce", timestampService.getNonce());
        oauth.add("oauth_signature_method", "HMAC-SHA1");
        oauth.add("oauth_timestamp", timestampService.getTimestampInSeconds());
        // Only a non-empty token adds oauth_token, which is how the request-token step leaves it
        // out.
        if (token.getToken().length() > 0) {
            oauth.add("oauth_token", token.getToken());
        }
        oauth.add("oauth_version", "1.0");
        if (extraName != null) {
            oauth.add(extraName, extraValue);
        }
        // The base string covers the query, body and oauth parameters together, sorted by
        // asSortedString. oauth_signature is added only afterwards, so it is never part of what it
        // signs.
        Parameters all = new Parameters();
        all.addAll(request.getQueryStringParams());
        all.addAll(request.getBodyParams());
        all.addAll(oauth);
        // Base string layout: the method name, the encoded URL and the encoded sorted parameter
        // string, joined by &.
        String base = request.getVerb().name() + "&" + Parameters.encode(request.getUrl()) + "&"
                + Parameters.encode(all.asSortedString());
        // The key is the encoded consumer secret and the encoded token secret joined by &, so the
        // secret of the token passed in takes part in every signature.
        String key = Parameters.encode(config.getApiSecret()) + "&" + Parameters.encode(token.getToken_secret());
        oauth.add("oauth_signature", hmacSha1(base, key));
        // QueryString appends every oauth parameter, signature included, to the URL; any other
        // type sends them in one Authorization header.
        if (config.getSignatureType() == SignatureType.QueryString) {
            request.getQueryStringParams().addAll(oauth);
        } else {
            request.getHeaders().put("Authorization", oauth.asHeaderString());
        }
    }

    private static String hmacSha1(String base, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the Base64 text on one line, as a header value or query parameter
            // needs.
            return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked JCA and encoding exceptions are rethrown unchecked, so sign and its callers
            // declare no throws clause for them.
            throw new IllegalStateException("HMAC-SHA1 signing failed", e);
        }
    }
}
