// Part of the missing com.michael library: the ajax helper of BaseModel, sharing its spinner.
package com.michael.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BeeQuery extends AbstractAQuery<BeeQuery> {

	/**
	 * The dialog handed in by the owner. Only ajax with showProgress set uses it; post never shows
	 * it.
	 */
	private ProgressDialog pd;

	public BeeQuery(Context context, ProgressDialog pd) {
		super(context);
		this.pd = pd;
	}

	/**
	 * Runs the callback's request, with the shared spinner while it runs when showProgress.
	 */
	public <K> BeeQuery ajax(AjaxCallback<K> callback, boolean showProgress) {
		if (showProgress) {
			// Must come before ajax(callback) so the query attaches the dialog to the request it
			// is about to start.
			progress(pd);
		}
		return ajax(callback);
	}

	/**
	 * Posts body as a JSON request body to the callback's url; the reply is parsed as a
	 * JSONObject and handed to the callback on the main thread.
	 */
	public BeeQuery post(final BeeCallback<JSONObject> callback, final JSONObject body) {
		// Built here, on the calling thread, but bound to the main looper, so the callback runs on
		// the UI thread although the request runs on a background thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				// These defaults stand if opening the connection or writing the body throws before
				// any response code is read.
				int code = AjaxStatus.NETWORK_ERROR;
				String message = "";
				JSONObject json = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(callback.getUrl())
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();

					code = conn.getResponseCode();
					message = conn.getResponseMessage();
					// Only status 200 reads and parses a body. Any other code leaves json null and
					// passes the server's own code and message to the callback.
					if (code == 200) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							data.write(buffer, 0, len);
						}
						in.close();
						// A reply that is not a JSON object throws JSONException, which is
						// reported as TRANSFORM_ERROR rather than as a network error.
						json = new JSONObject(data.toString("UTF-8"));
					}
					conn.disconnect();
				} catch (JSONException e) {
					code = AjaxStatus.TRANSFORM_ERROR;
					message = e.getMessage();
				} catch (Exception e) {
					code = AjaxStatus.NETWORK_ERROR;
					message = e.getMessage();
				}

				// Copied into final locals so the posted Runnable can capture them.
				final JSONObject result = json;
				final AjaxStatus status = new AjaxStatus(code, message);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback receives the url, the parsed object (or null) and the
						// status.
						callback.callback(callback.getUrl(), result, status);
					}
				});
			}
		}.start();
		// Returns at once. The result arrives later, through the handler.
		return this;
	}
}
