/*
 * One lazily made instance owns a cacheless Volley queue; get posts onRequest to the main thread,
 * then queues a GET decoded by its charset, else UTF-8, answering onSuccess or onError with url
 * and taskId.
 */
package com.android.volley.manager;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Stand-in for the third-party Volley wrapper that no registry serves: it hands each GET on to
 * Volley. Every callback comes on the main thread, onRequest when the request starts.
 */
public class RequestManager {

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, Map<String, String> headers, String url, int taskId);

		void onError(String error, String url, int taskId);
	}

	private static RequestManager instance;

	private final RequestQueue queue = new RequestQueue(new NoCache(),
			new BasicNetwork(new HurlStack()));

	private RequestManager() {
		queue.start();
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void get(final String url, final RequestListener listener, final int taskId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequest();
			}
		});
		queue.add(new Request<String>(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(String.valueOf(error), url, taskId);
			}
		}) {
			private Map<String, String> headers;

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				headers = response.headers;
				try {
					return Response.success(new String(response.data,
							HttpHeaderParser.parseCharset(headers, "UTF-8")), null);
				} catch (UnsupportedEncodingException e) {
					return Response.error(new VolleyError(e));
				}
			}

			@Override
			protected void deliverResponse(String response) {
				listener.onSuccess(response, headers, url, taskId);
			}
		});
	}
}
