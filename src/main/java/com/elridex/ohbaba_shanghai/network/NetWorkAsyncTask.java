/*
 * Runs one HTTP request to the fixed server on a background thread and delivers the response body
 * as a string. ClientAdapter passes execute an array of method, path and parameter map.
 * doInBackground routes it to webPost or webGet, keeps the body only for status 200, and then
 * shuts the client down. onPostExecute shows a toast when the body is null and calls the callback
 * in every case. The constructor sets 20-second timeouts and, when needSetProxy says so, routes
 * requests through the system default proxy.
 */
package com.elridex.ohbaba_shanghai.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.util.Log;

import com.elridex.ohbaba_shanghai.Ohbaba;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetWorkAsyncTask extends AsyncTask<Object, Integer, String> {

	/**
	 * Built per task in the constructor and shut down after its single request, so it is never
	 * reused.
	 */
	private DefaultHttpClient httpClient;
	private NetWorkCallBack callback;

	public final static String SERVERURL = "http://ggcs.example/interface/";
	// timeout used when sending http request
	public static final int TIMEOUT = 20*1000;

	public NetWorkAsyncTask(NetWorkCallBack callback) {
		super();
		this.callback = callback;

		HttpParams myParams = new BasicHttpParams();
		// TIMEOUT is 20*1000 = 20000 ms, used both for opening the connection and for waiting on
		// socket data.
		HttpConnectionParams.setConnectionTimeout(myParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(myParams, TIMEOUT);
        
        // The proxy decision is made once, here, from the network that is active when the task is
        // constructed.
        if(needSetProxy())
        {
        	String host = Proxy.getDefaultHost();
        	int port = Proxy.getDefaultPort();
        	HttpHost httpProxy = new HttpHost(host, port);
        	myParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpProxy);
        }
        
		httpClient = new DefaultHttpClient(myParams);	
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Object... params) {
		String responseStr = null;
		String requestMethod = params[0].toString();
		String methodName = params[1].toString();
		// The third element must be a HashMap, or this cast throws ClassCastException.
		HashMap<String, String> param = (HashMap<String, String>)params[2];

		HttpResponse response = null;
		// Any method other than POST or GET leaves response null, so the callback receives null.
		if (requestMethod.equals("POST")) {
			response = webPost(methodName, param);
		} else if (requestMethod.equals("GET")) {
			response = webGet(methodName, param);
		}

		// A null response, any status other than 200, or a read error all leave responseStr null.
		if (response != null && response.getStatusLine().getStatusCode() == 200) {
			try {
				responseStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Shutting down releases the connection, and the client can make no further requests after
		// this.
		httpClient.getConnectionManager().shutdown();
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The callback is still called with null after the fixed toast, so every NetWorkCallBack
		// must handle a null result.
		if(result == null)
		{
			Ohbaba.showToast("\u7f51\u7edc\u5f02\u5e38");
		}
		callback.onFinished(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled AsyncTask skips onPostExecute, so the connection is released here and the
		// callback is not called.
		httpClient.getConnectionManager().shutdown();
	}

	public HttpResponse webPost(String methodName, Map<String, String> params) {
		HttpResponse response = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		for (Iterator<Entry<String, String>> iterator = params.entrySet()
				.iterator(); iterator.hasNext();) {
			Entry<String, String> element = iterator.next();
			param.add(new BasicNameValuePair(element.getKey(), element
					.getValue()));
		}
		HttpPost httpPost = new HttpPost(SERVERURL + methodName);
		try {

			// The pairs go out as a UTF-8 url-encoded body, for example tid=5&p=1, in HashMap
			// iteration order.
			HttpEntity entity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
			httpPost.setEntity(entity);
			// Protocol and I/O failures are logged and return a null response instead of throwing.
			response = httpClient.execute(httpPost);

		} catch (ClientProtocolException cpe) {
			Log.e("Rovan:", "ClientProtocolException+" + cpe.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Rovan:", "IOException+" + e.getMessage());
		}

		return response;
	}

	public HttpResponse webGet(String methodName, Map<String, String> params) {
		HttpResponse response = null;
		String getUrl = SERVERURL + methodName;
		// i counts entries so that the first one is preceded by ? and the rest by &. An empty map
		// adds neither.
		int i = 0;
		for (Iterator<Entry<String, String>> iterator = params.entrySet()
				.iterator(); iterator.hasNext(); i++) {
			if (i == 0) {
				getUrl += "?";
			} else {
				getUrl += "&";
			}
			Entry<String, String> element = iterator.next();
			try {
				// A null or empty value is sent as key= with nothing after it, since
				// URLEncoder.encode would fail on null. Other values are UTF-8 encoded, so "a b"
				// becomes a+b.
				if (element.getValue() != null
						&& !"".equals(element.getValue())) {
					getUrl += element.getKey()
							+ "="
							+ URLEncoder.encode(element.getValue(),
									HTTP.UTF_8);
				} else {
					getUrl += element.getKey() + "=";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		HttpGet httpGet = new HttpGet(getUrl);
		try {
			response = httpClient.execute(httpGet);
		} catch (ClientProtocolException cpe) {
			Log.e("Rovan:", "ClientProtocolException+" + cpe.getMessage());
		} catch (IOException e) {
			Log.e("Rovan:", "IOException+" + e.getMessage());
		}
		return response;
	}

	/**
	 * Returns true only for an active non-WIFI network that is either a CDMA subtype with a
	 * default proxy host and a port other than -1, or any other subtype whose extra info contains
	 * wap. No active network, or WIFI, gives false.
	 */
	public static boolean needSetProxy() {
		boolean needSetProxy = true;
		ConnectivityManager conn = (ConnectivityManager) Ohbaba.ohbaba
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = conn.getActiveNetworkInfo();
		if (null != mobNetInfo && !"WIFI".equals(mobNetInfo.getTypeName())) {
			if (mobNetInfo.getSubtypeName().toLowerCase().contains("cdma")) {
				if (Proxy.getDefaultHost() != null
						&& Proxy.getDefaultPort() != -1) {
					needSetProxy = true;
				} else {
					needSetProxy = false;
				}

			} else {
				// In this branch needSetProxy keeps its initial true only when the extra info
				// contains wap.
				String netInfo = mobNetInfo.getExtraInfo();
				if (netInfo == null || !netInfo.contains("wap")) {
					needSetProxy = false;
				}
			}
		} else {
			needSetProxy = false;
		}
		return needSetProxy;
	}

}
