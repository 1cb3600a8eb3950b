/*
 * Static helper that makes one blocking GET with a new DefaultHttpClient on each call and returns
 * the whole body as text. Callers run it on a background thread.
 */
package com.calvato.hd.data;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the content server's replies.
 */
public class ProcessData {

	/**
	 * GETs the URL and returns the reply body, read as UTF-8.
	 */
	public static String getJSONStringFromURL(String url)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(new HttpGet(url));
		// The status code is not checked, so the body of an error reply is returned like any
		// other.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
