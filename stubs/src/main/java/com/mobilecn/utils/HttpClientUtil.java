/*
 * Stand-in for the outside HTTP client com.mobilecn.utils.HttpClientUtil, which no registry serves:
 * GET and form POST over HttpURLConnection, returning the body text.
 */
package com.mobilecn.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClientUtil {

	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	/** A form value for doPost, sent as given: callers hand values that are already URL-encoded. */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String doGet(String url) {
		return request(url, null);
	}

	public String doPost(String url) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
		}
		return request(url, form.toString());
	}

	private String request(String url, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return FileUtil.read(in);
			}
		} catch (Exception e) {
			System.out.println("HttpClientUtil: " + e);
			return null;
		}
	}
}
