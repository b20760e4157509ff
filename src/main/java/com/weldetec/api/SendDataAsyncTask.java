/*
 * Sends one post on a background thread. It picks the Sina or Tencent model and address from sp,
 * fills the body from the SendData, signs the request, and reports success or failure as a toast
 * on the UI thread.
 */
package com.weldetec.api;

import java.io.IOException;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.weldetec.open.oauth.model.HttpType;
import com.weldetec.open.oauth.model.OAuthRequest;
import com.weldetec.open.oauth.model.Token;

/**
 * Posts one SendData to the SEND_ONE address of sp (Constants.SP_SINA or SP_TENCENT), signed with
 * the access token, and shows whether it was sent.
 */
public class SendDataAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private final Activity activity;
	private final Token token;
	private final SendData data;
	private final int sp;

	public SendDataAsyncTask(Activity activity, Token token, SendData data, int sp) {
		this.activity = activity;
		this.token = token;
		this.data = data;
		this.sp = sp;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Any sp other than Constants.SP_SINA takes the Tencent branch.
		boolean sina = sp == Constants.SP_SINA;
		OauthModel model = sina ? new OauthModel4Sina() : new OauthModel4Tencent();
		OAuthRequest request = new OAuthRequest(HttpType.POST, sina ? Constants.Sina.SEND_ONE
				: Constants.Tencent.SEND_ONE);
		// The body must be filled before signRequest, since the signature covers the body
		// parameters.
		request.getBodyParams().addAll(data.conver());
		model.getServiceProvider().signRequest(token, request);
		try {
			// Only an IOException counts as failure; other exceptions propagate out of
			// doInBackground.
			request.send();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The activity may have closed by now, so the toast uses the application context.
	 */
	@Override
	protected void onPostExecute(Boolean sent) {
		Toast.makeText(activity.getApplicationContext(), sent ? "发送成功" : "发送失败",
				Toast.LENGTH_SHORT).show();
	}
}
