// Stands in for the uploader of the Youku upload SDK (com.youku.a.j, obfuscated, not served): posts the video
// with its token and info to the loopback server stand-in and calls the listener back on the UI thread.
package com.youku.a;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;

public final class j {
	private static final String UPLOAD_URL = "http://127.0.0.1:18089/youku/upload";

	private final String clientId;
	private final Handler ui;
	private volatile d running; // listener of the upload under way

	private j(String clientId, Context context) {
		this.clientId = clientId;
		ui = new Handler(context.getMainLooper());
	}

	public static j a(String appKey, String appSecret, Context context) {
		return new j(appKey, context);
	}

	// Cancels the upload under way: nothing more of it is sent, and its listener hears a failure.
	public boolean a() {
		d cancelled = running;
		running = null;
		if (null != cancelled) {
			cancelled.b(new JSONObject(java.util.Collections.singletonMap("error", "cancelled")));
			cancelled.b();
		}
		return null != cancelled;
	}

	public void a(final HashMap token, final HashMap info, final d listener) {
		running = listener;
		listener.a();
		new Thread(() -> {
			JSONObject response;
			boolean ok;
			try {
				String file = (String) info.get("file_name");
				String form = "client_id=" + enc(clientId) + "&access_token=" + enc(token.get("access_token"))
						+ "&title=" + enc(info.get("title")) + "&tags=" + enc(info.get("tags"))
						+ "&description=" + enc(info.get("description")) + "&file_name=" + enc(Paths.get(file).getFileName())
						+ "&file=" + enc(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(file))));
				HttpURLConnection c = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				byte[] bytes = form.getBytes("UTF-8");
				c.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = c.getOutputStream()) {
					for (int i = 0; i < bytes.length; i += 8192) {
						if (running != listener) {
							c.disconnect(); // cancelled: the server gets no more of it
							return;
						}
						out.write(bytes, i, Math.min(8192, bytes.length - i));
					}
				}
				ok = 200 == c.getResponseCode();
				try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					in.transferTo(body);
					response = new JSONObject(body.toString("UTF-8"));
				}
			} catch (Exception e) {
				ok = false;
				response = new JSONObject(java.util.Collections.singletonMap("error", String.valueOf(e)));
			}
			final boolean success = ok;
			final JSONObject result = response;
			ui.post(() -> {
				if (running != listener) {
					return;
				}
				running = null;
				if (success) {
					listener.a(result);
				} else {
					listener.b(result);
				}
				listener.b();
			});
		}).start();
	}

	private static String enc(Object value) throws Exception {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
