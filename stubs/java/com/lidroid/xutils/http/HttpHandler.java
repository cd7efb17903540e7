// Stand-in for xUtils 2.x (com.lidroid.xutils): a running download over HttpURLConnection on a worker thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Copies url into target; the callbacks run on the main thread. After cancel() none are called. */
public class HttpHandler<T> {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private volatile boolean cancelled;
	private volatile HttpURLConnection conn;

	public HttpHandler(String url, String target, int timeout, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "xutils-download");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * This only stops the copy and drops later callbacks; xUtils would also call the callback's
	 * onCancelled(), which this stub's RequestCallBack lacks.
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	private void download() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(conn.getResponseMessage(), null);
			}
			final long total = conn.getContentLengthLong();
			long current = 0;
			long last = 0;
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					// Progress is posted at most every 100 ms here, whereas xUtils paces onLoading
					// by the callback's rate setting.
					if (now - last >= 100) {
						last = now;
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				return;
			}
			loading(total < 0 ? current : total, current);
			final ResponseInfo<T> info = new ResponseInfo<T>((T) target);
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(String.valueOf(e.getMessage()), e);
			post(new Runnable() {
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
