package de.syvilix.app.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/*
 * HTTP GET with java.net, so the JVM's proxy settings apply
 */

public class EasyHttpClient {

	/**
	 * Returns the body of the answer, or null when the request fails or is not answered with 200.
	 */
	public String get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			Log.d("EasyHttpClient.get()", "request failed: " + url, e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
}
