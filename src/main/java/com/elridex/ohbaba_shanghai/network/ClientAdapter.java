/*
 * Static helpers that turn each server operation into one NetWorkAsyncTask request. Each builds a
 * String-to-String parameter map, starts a fresh task with the caller's NetWorkCallBack and
 * returns at once without a result. The task later hands the response body, or null on failure, to
 * the callback. Reads, comment and rate go out as GET query strings, while cnv, cp, cd and ctime
 * go out as POST form bodies. Every started task is also added to Ohbaba.asyncList.
 */
package com.elridex.ohbaba_shanghai.network;

import com.elridex.ohbaba_shanghai.Ohbaba;

import java.util.HashMap;

public class ClientAdapter {

	public ClientAdapter() {
		super();
	}
	
	/************************** Nearby Toilet API ***********************************/
	/**
	 * Get the nearby toilets around the given position.
	 */
	public static void getNearByToilet(double lat, double lng, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		// The keys are lon and lat, not lng. String.valueOf gives the plain double text, so 121.47
		// becomes "121.47".
		callParams.put("lon", String.valueOf(lng));
		callParams.put("lat", String.valueOf(lat));
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		// NetWorkAsyncTask.doInBackground reads this array by position: the method name, then the
		// path appended to the server base URL, then the parameter map, which it casts to HashMap.
		// Unlike the other paths, this one has no trailing slash.
		Object params[] = {"GET", "toilets", callParams};
		restClient.execute(params);
		// The task is added to the list after execute has started it. A task can run only once, so
		// each call creates a new one.
		Ohbaba.asyncList.add(restClient);
	}
	
	/************************** Comment API ***********************************/
	/**
	 * Post a comment for the toilet with the given ID.
	 */
	public static void comment(String tid, String content, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("c", content);
		// The n value is a fixed Unicode-escaped string, the same for every comment.
		callParams.put("n", "\u8e72\u5ba2");
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		// This is sent as GET, so tid, c and n travel in the URL query, with the content
		// URL-encoded there.
		Object params[] = {"GET", "comment/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/************************** Comments API ***********************************/
	/**
	 * Get the comments by the given toilet ID and page index
	 */
	public static void getComments(String tid, String index, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("p", index);
		// The page size is fixed at 10, and index is passed through as text.
		callParams.put("pagesize", "10");

		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		Object params[] = {"GET", "comments/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/************************** Notice API ***********************************/
	/**
	 * Get the notice
	 */
	public static void getNotice(NetWorkCallBack callback)
	{
		// The map stays empty, so webGet adds no query string and requests the bare notice/ path.
		HashMap<String, String> callParams = new HashMap<String, String>();
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		Object params[] = {"GET", "notice/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/************************** Rate API ***********************************/
	/**
	 * Rate the toilet with the given ID.
	 */
	public static void rate(String tid, String rating, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("v", rating);
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		Object params[] = {"GET", "rate/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/************************** Candidate a toilet API ***********************************/
	/**
	 * Post the male and female numbers for the toilet.
	 */
	public static void cnv(String tid, String mn, String fn, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("mn", mn);
		callParams.put("fn", fn);
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		// POST sends tid, mn and fn as a UTF-8 url-encoded form body instead of a query string.
		Object params[] = {"POST", "cnv/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/**
	 * Post the candidate-have-paper value for the toilet.
	 */
	public static void cp(String tid, String v, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("p", v);
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		Object params[] = {"POST", "cp/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/**
	 * Post the corrected address description for the toilet.
	 */
	public static void cd(String tid, String v, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("d", v);
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		Object params[] = {"POST", "cd/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
	/**
	 * Post the candidate-time value for the toilet.
	 */
	public static void ctime(String tid, String v, NetWorkCallBack callback)
	{
		HashMap<String, String> callParams = new HashMap<String, String>();
		callParams.put("tid", tid);
		callParams.put("t", v);
		
		NetWorkAsyncTask restClient = new NetWorkAsyncTask(callback);
		Object params[] = {"POST", "ctime/", callParams};
		restClient.execute(params);
		Ohbaba.asyncList.add(restClient);
	}
	
}
