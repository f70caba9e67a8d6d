package com.baidu.netprotocol.netengine;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP transfers over HttpURLConnection, each on a thread of its own. A transfer is started by one
 * of the net* methods, which return its id at once; its events then reach the listeners of the
 * given {@link MessageHandler}: connect, HTTP status, redirects, progress, speed (file transfers),
 * and at the end exactly one of complete (code 0), error (a code of {@link Constant}) or cancel.
 * <p>
 * The settings (timeouts, sleep time...) are read when a transfer starts.
 */
public class CNetHttpTransfer {

	private static final int MAX_REDIRECTS = 5;

	private static final int BUFFER_SIZE = 8192;

	private static final CNetHttpTransfer instance = new CNetHttpTransfer();

	/**
	 * Ids start at 1 and are never reused while the process runs.
	 */
	private final AtomicInteger nextId = new AtomicInteger(1);

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final Map<Integer, Task> running = new ConcurrentHashMap<Integer, Task>();

	/**
	 * Entries are removed only by remoreCacheHeaderFields, clearCacheHeaderFields or turning
	 * caching off; nothing drops them when a transfer ends.
	 */
	private final Map<Integer, Map<String, List<String>>> headerFields = new ConcurrentHashMap<Integer, Map<String, List<String>>>();

	private volatile long sleepTime;

	private volatile int maxDownPoint = 100;

	private volatile boolean cacheHeaderFields;

	public static CNetHttpTransfer getInstance() {
		return instance;
	}

	private CNetHttpTransfer() {
	}

	/** Pause, in ms, after each block read; 0 reads at full speed. */
	public void setSleepTime(long sleepTime) {
		// Negative values count as 0.
		this.sleepTime = Math.max(0L, sleepTime);
	}

	public void setConnectTimeout(int connectTimeout) {
		ConstantParam.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		ConstantParam.readTimeout = readTimeout;
	}

	/** Value of the progress reported when a transfer is done (100 by default). */
	public void setMaxDownPoint(int maxDownPoint) {
		// Values of 0 or less are ignored and the current one is kept.
		if (maxDownPoint > 0) {
			this.maxDownPoint = maxDownPoint;
		}
	}

	/** Whether the response header fields of each transfer are kept, by transfer id. */
	public void setCacheHeaderFields(boolean cache) {
		this.cacheHeaderFields = cache;
		if (!cache) {
			headerFields.clear();
		}
	}

	public void remoreCacheHeaderFields(int uid) {
		headerFields.remove(uid);
	}

	public void clearCacheHeaderFields() {
		headerFields.clear();
	}

	/**
	 * Downloads url into the file savePath (a folder takes the file under the address's last
	 * part). Unless overwrite is set, an existing file is resumed from its end (a server that
	 * ignores the range makes it start over).
	 *
	 * @param headers request headers, may be null
	 * @return the id of the transfer
	 */
	public int netGetFile(String url, String savePath, boolean overwrite, Map<String, ?> headers,
			MessageHandler handler, Context context) {
		return start(new Task(url, null, headers, handler, savePath, overwrite, null));
	}

	/** Downloads url into data. */
	public int netGetData(String url, BufferData data, Map<String, ?> headers, MessageHandler handler,
			Context context) {
		return start(new Task(url, null, headers, handler, null, true, data));
	}

	/** Posts postData (a GET when null) to url and saves the response into filePath. */
	public int netPostGetFile(String url, byte[] postData, String filePath, Map<String, ?> headers,
			MessageHandler handler, Context context) {
		return start(new Task(url, postData, headers, handler, filePath, true, null));
	}

	/** Posts postData (a GET when null) to url and keeps the response in data. */
	public int netPostGetData(String url, byte[] postData, BufferData data, Map<String, ?> headers,
			MessageHandler handler, Context context) {
		return start(new Task(url, postData, headers, handler, null, true, data));
	}

	/**
	 * Cancels the transfer; its handler gets the cancel event once the transfer thread stops.
	 * An unknown or finished id is ignored.
	 */
	public void netCancelTransfer(int uid, MessageHandler handler) {
		Task task = running.get(uid);
		if (task != null) {
			// This only sets a flag. The transfer thread sees it between blocks, so a blocked
			// connect or read stops only when that call returns or times out.
			task.cancelled = true;
		}
	}

	private int start(Task task) {
		// The task is registered before it runs, so a cancel made right after start finds it. Its
		// settings are copied now, so later setter calls affect only later transfers.
		task.uid = nextId.getAndIncrement();
		task.sleepTime = sleepTime;
		task.maxPoint = maxDownPoint;
		task.connectTimeout = ConstantParam.connectTimeout;
		task.readTimeout = ConstantParam.readTimeout;
		running.put(task.uid, task);
		executor.execute(task);
		return task.uid;
	}

	private class Task implements Runnable {
		final String url;
		final byte[] postData;
		final Map<String, ?> headers;
		final MessageHandler handler;
		final String filePath;
		final boolean overwrite;
		final BufferData data;

		int uid;
		long sleepTime;
		int maxPoint;
		int connectTimeout;
		int readTimeout;
		volatile boolean cancelled;

		Task(String url, byte[] postData, Map<String, ?> headers, MessageHandler handler, String filePath,
				boolean overwrite, BufferData data) {
			this.url = url;
			this.postData = postData;
			this.headers = headers;
			this.handler = handler;
			this.filePath = filePath;
			this.overwrite = overwrite;
			this.data = data;
		}

		private void send(int what, int arg, Object obj) {
			if (handler != null) {
				handler.post(what, uid, arg, obj);
			}
		}

		@Override
		public void run() {
			try {
				int code = transfer();
				// A cancel wins over whatever transfer returned, so exactly one end event is sent.
				if (cancelled) {
					send(MessageHandler.MSG_PROCESS_CANCEL, 0, null);
				} else if (code == Constant.CORRECT) {
					send(MessageHandler.MSG_PROCESS_COMPLETE, Constant.CORRECT, null);
				} else {
					send(MessageHandler.MSG_PROCESS_ERROR, code, null);
				}
			} catch (TransferException e) {
				if (cancelled) {
					send(MessageHandler.MSG_PROCESS_CANCEL, 0, null);
				} else {
					// The listener gets the underlying exception, or this one when there is none,
					// as after too many redirects.
					send(MessageHandler.MSG_PROCESS_ERROR, e.code, e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
				}
			} catch (RuntimeException e) {
				send(MessageHandler.MSG_PROCESS_ERROR, Constant.INTERNAL_ERROR, e);
			} finally {
				// This is done in finally, so a cancel after the end finds nothing and is ignored.
				running.remove(uid);
			}
		}

		private int transfer() throws TransferException {
			if (TextUtils.isEmpty(url) || (data == null && TextUtils.isEmpty(filePath))) {
				throw new TransferException(Constant.PARM_ERROR, null);
			}
			File file = filePath != null ? new File(filePath) : null;
			long offset = 0;
			// A folder path is never resumed: isFile is false for it, so offset stays 0.
			if (file != null && !overwrite && file.isFile()) {
				offset = file.length();
			}
			HttpURLConnection conn = connect(offset);
			if (file != null && (file.isDirectory() || filePath.endsWith(File.separator))) {
				// a folder takes the file under the last part of the (redirected) address, where
				// the update manager looks for it
				String address = conn.getURL().toString();
				file = new File(file, address.substring(address.lastIndexOf('/') + 1));
			}
			try {
				int status = conn.getResponseCode();
				send(MessageHandler.MSG_HTTP_STATUS, status, null);
				if (cacheHeaderFields) {
					headerFields.put(uid, new HashMap<String, List<String>>(conn.getHeaderFields()));
				}
				if (status == 416 && offset > 0) {
					// the file already holds the whole resource
					send(MessageHandler.MSG_PROCESS_UPDATE, maxPoint, null);
					return Constant.CORRECT;
				}
				if (status < 200 || status >= 300) {
					return Constant.CONNECT_ERROR;
				}
				// A 200 to a range request means the whole body is coming, so the file is
				// rewritten from the start.
				if (status != HttpURLConnection.HTTP_PARTIAL) {
					offset = 0;
				}
				long length = conn.getContentLength();
				// For example, 1000 bytes on disk and 500 left to send give 1500. An unknown
				// length gives -1, which turns off progress updates.
				long total = length >= 0 ? offset + length : -1;
				InputStream in;
				try {
					in = conn.getInputStream();
				} catch (IOException e) {
					throw new TransferException(Constant.CONNECT_ERROR, e);
				}
				try {
					if (data != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? (int) length : BUFFER_SIZE);
						copy(in, out, 0, total, false);
						if (cancelled) {
							// A cancelled memory transfer leaves whatever data held before.
							return Constant.ERROR;
						}
						data.setByteBuffer(out.toByteArray());
					} else {
						copyToFile(in, file, offset, total);
					}
				} finally {
					closeQuietly(in);
				}
				return cancelled ? Constant.ERROR : Constant.CORRECT;
			} catch (IOException e) {
				throw new TransferException(Constant.CONNECT_ERROR, e);
			} finally {
				conn.disconnect();
			}
		}

		private HttpURLConnection connect(long offset) throws TransferException {
			String current = url;
			try {
				// This allows one request plus up to MAX_REDIRECTS redirects; one more redirect
				// ends in CONNECT_ERROR.
				for (int i = 0; i <= MAX_REDIRECTS; i++) {
					HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
					// Redirects are followed here so each hop is reported and keeps the caller's
					// headers, the Range and the post body.
					conn.setInstanceFollowRedirects(false);
					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(readTimeout);
					// This is set before the caller's headers, so a caller can replace it.
					conn.setRequestProperty("User-Agent", "NetEngine/" + Constant.Version);
					if (headers != null) {
						for (Map.Entry<String, ?> h : headers.entrySet()) {
							if (h.getKey() != null && h.getValue() != null) {
								conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
							}
						}
					}
					if (offset > 0) {
						conn.setRequestProperty("Range", "bytes=" + offset + "-");
					}
					if (postData != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setFixedLengthStreamingMode(postData.length);
					}
					conn.connect();
					// This is sent once per hop, so a redirected transfer reports it more than
					// once.
					send(MessageHandler.MSG_BUILD_CONNECT, Constant.CORRECT, null);
					if (postData != null) {
						OutputStream out = conn.getOutputStream();
						try {
							out.write(postData);
						} finally {
							out.close();
						}
					}
					int status = conn.getResponseCode();
					String location = conn.getHeaderField("Location");
					// A 3xx without Location is returned as the final response and then fails the
					// 2xx check.
					if (status >= 300 && status < 400 && location != null) {
						conn.disconnect();
						current = new URL(new URL(current), location).toString();
						send(MessageHandler.MSG_REDIRECT, 0, current);
						continue;
					}
					return conn;
				}
				throw new TransferException(Constant.CONNECT_ERROR, null);
			} catch (IOException e) {
				send(MessageHandler.MSG_BUILD_CONNECT, Constant.CONNECT_ERROR, null);
				throw new TransferException(Constant.CONNECT_ERROR, e);
			}
		}

		private void copyToFile(InputStream in, File file, long offset, long total) throws TransferException {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			OutputStream out;
			try {
				if (offset > 0) {
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					// This trims the file to the range start so the appended bytes line up with
					// what the server sends from offset.
					raf.setLength(offset);
					raf.close();
					out = new FileOutputStream(file, true);
				} else {
					out = new FileOutputStream(file, false);
				}
			} catch (IOException e) {
				throw new TransferException(Constant.FILE_ERROR, e);
			}
			try {
				copy(in, out, offset, total, true);
			} finally {
				closeQuietly(out);
			}
		}

		private void copy(InputStream in, OutputStream out, long done, long total, boolean toFile)
				throws TransferException {
			byte[] buffer = new byte[BUFFER_SIZE];
			int lastPoint = -1;
			long speedStart = System.currentTimeMillis();
			long speedBytes = 0;
			while (!cancelled) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					throw new TransferException(Constant.READ_ERROR, e);
				}
				if (n < 0) {
					break;
				}
				try {
					out.write(buffer, 0, n);
				} catch (IOException e) {
					throw new TransferException(isNoSpace(e) ? Constant.SPACE_INSUFFICIENT : Constant.FILE_ERROR, e);
				}
				done += n;
				speedBytes += n;
				if (total > 0) {
					// For example, 1500 of 3000 bytes with maxPoint 100 gives 50; it is sent only
					// when the value changes.
					int point = (int) (done * maxPoint / total);
					if (point != lastPoint) {
						lastPoint = point;
						send(MessageHandler.MSG_PROCESS_UPDATE, point, null);
					}
				}
				long now = System.currentTimeMillis();
				if (toFile && now - speedStart >= 1000) {
					// This is kilobytes per second over the last period: 2,048,000 bytes in 1000
					// ms give 2000. A stalled read sends nothing.
					send(MessageHandler.MSG_SPEED, 0, new long[] { speedBytes * 1000 / (now - speedStart) / 1024, total });
					speedStart = now;
					speedBytes = 0;
				}
				if (sleepTime > 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						// An interrupt counts as a cancel.
						cancelled = true;
					}
				}
			}
			if (!cancelled && total <= 0) {
				// Without a length no progress was sent, so the end is reported as full.
				send(MessageHandler.MSG_PROCESS_UPDATE, maxPoint, null);
			}
		}
	}

	private static boolean isNoSpace(IOException e) {
		String msg = e.getMessage();
		// A lack of space is recognised by the error name in the message; anything else is a file
		// error.
		return msg != null && msg.contains("ENOSPC");
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static class TransferException extends Exception {
		private static final long serialVersionUID = 1L;

		final int code;

		TransferException(int code, Throwable cause) {
			super("transfer error " + code, cause);
			this.code = code;
		}
	}
}
