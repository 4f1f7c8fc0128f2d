/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils), which no registry serves here:
 * only the members this app calls. It does real HTTP with the JDK's HttpURLConnection on a
 * background thread and calls every callback on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/** Sends the request; the reply's body arrives as the result of onSuccess. */
	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			RequestCallBack<String> callBack) {
		return new HttpHandler<String>(callBack, new HttpHandler.Task<String>() {
			public String run(HttpHandler<String> handler) throws IOException {
				try (InputStream in = open(method, url).getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		});
	}

	/** Writes the reply's body to target, calling onLoading as it goes. */
	public HttpHandler<File> download(final String url, final String target,
			RequestCallBack<File> callBack) {
		return new HttpHandler<File>(callBack, new HttpHandler.Task<File>() {
			public File run(HttpHandler<File> handler) throws IOException {
				HttpURLConnection connection = open(HttpRequest.HttpMethod.GET, url);
				long total = connection.getContentLengthLong();
				long current = 0;
				File file = new File(target);
				handler.loading(total, current);
				try (InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						current += n;
						// onLoading is posted after every buffer read here, whereas xUtils spaces
						// progress calls by the callback's rate.
						handler.loading(total, current);
					}
				}
				return file;
			}
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method.name());
		int code = connection.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, code + " " + connection.getResponseMessage());
		}
		return connection;
	}
}
