/*
 * Turns an object into request Parameters through its single conversion method.
 */
package com.weldetec.api;

import com.weldetec.open.oauth.model.Parameters;

public interface SendData {

	public Parameters conver();
}
