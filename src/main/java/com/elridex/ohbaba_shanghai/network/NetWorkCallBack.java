/*
 * Receives a finished request's response body, or null on failure.
 */
package com.elridex.ohbaba_shanghai.network;

public interface NetWorkCallBack 
{
	public void onFinished(String result);
}
