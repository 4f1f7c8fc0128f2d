/* Stand-in for xUtils 2's HttpHandler (see HttpUtils): runs one request and can cancel its callbacks. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

	public interface Task<T> {
		T run(HttpHandler<T> handler) throws Exception;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(final RequestCallBack<T> callBack, final Task<T> task) {
		this.callBack = callBack;
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					final ResponseInfo<T> info = new ResponseInfo<T>(task.run(HttpHandler.this));
					post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(0, e.toString());
					post(new Runnable() {
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}

	public void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/** No callback runs after this. */
	public void cancel() {
		// Here cancel only drops the callbacks still to come, and the thread and request run on;
		// xUtils also aborts the request and calls onCancelled.
		cancelled = true;
	}

	private void post(final Runnable callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callback.run();
				}
			}
		});
	}
}
