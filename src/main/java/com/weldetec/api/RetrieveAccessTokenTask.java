/*
 * Runs the OAuth access-token exchange off the UI thread. The provider and request token come in
 * through the constructor and the callback Uri through execute, and only the first Uri is read.
 */
package com.weldetec.api;

import android.net.Uri;
import android.os.AsyncTask;

import com.weldetec.open.oauth.OAuthServiceProvider;
import com.weldetec.open.oauth.model.Token;
import com.weldetec.open.oauth.model.Verifier;

/**
 * Trades the request token and the oauth_verifier of the callback Uri for an access token; the
 * result is null when there is no verifier or the exchange fails.
 */
public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Token> {
	private final OAuthServiceProvider provider;
	private final Token requestToken;

	public RetrieveAccessTokenTask(OAuthServiceProvider provider, Token requestToken) {
		this.provider = provider;
		this.requestToken = requestToken;
	}

	@Override
	protected Token doInBackground(Uri... uris) {
		String verifier = uris[0].getQueryParameter("oauth_verifier");
		// Any missing input gives null before a network call is made.
		if (provider == null || requestToken == null || verifier == null) {
			return null;
		}
		return provider.getAccessToken(requestToken, new Verifier(verifier));
	}
}
