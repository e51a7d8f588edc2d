/*
 * Posts a Request over HTTP in the background with AsyncTask and hands the reply to a callback on
 * the UI thread. doInBackground runs performRequest, which writes headers and the JSON body and
 * reads the reply only for status 200; onPostExecute passes that text to deliverResult for
 * parsing.
 */
package com.jalvizo.survey.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

class RequestTask extends AsyncTask<Void, Void, String> {

	/**
	 * Written on the background thread and read later in deliverResult; stays 0 if the request
	 * fails before a status is received.
	 */
	private int responseCode;
	private Request request;
	private Sender.Callback callback;

	private void deliverResult(String result) {
		try {
			JSONObject json = null;

			// A non-200 status or a failed request yields an empty string, so the callback gets a
			// null object with the status code.
			if(result != null && !result.isEmpty()) {
				json = new JSONObject(result);
			}
			if (callback != null) {
				callback.onResponse(json, responseCode);
			}

		} catch (Exception e) {
			Log.e("JalviZo", "RequestCompleted", e);
			// Reached when the body is not valid JSON or the callback itself throws.
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

	RequestTask(Request request, Sender.Callback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		return performRequest();
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	private String performRequest() {
		try {
			URL url = new URL(request.url());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			Map<String, String> map = request.headers();
			for (String key : map.keySet()) {
				con.setRequestProperty(key, map.get(key));
				Log.i("JalviZo", "Header: " + key + " : " + map.get(key));
			}
			// Zero asks HttpURLConnection for its default chunk size, so the body length need not
			// be known beforehand.
			con.setChunkedStreamingMode(0);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			// getBytes uses the platform default charset.
			wr.write(request.toJson().toString().getBytes());
			wr.flush();
			wr.close();
			con.connect();

			responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return readStream(con.getInputStream());
			}

		} catch (Exception e) {
			Log.e("JalviZo", "Request execution failed", e);
		}

		return "";
	}

	private String readStream(InputStream inputStream) {

		BufferedReader bufferedReader = null;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String string;
			// Lines are joined without separators.
			while ((string = bufferedReader.readLine()) != null) {
				stringBuilder.append(string);
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}

		}
		return stringBuilder.toString();
	}
}
