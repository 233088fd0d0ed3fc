/*
 * Sends HTTP requests synchronously with HttpURLConnection. GET query strings and POST bodies,
 * url-encoded or multipart, are built from Param lists. execute reads the whole response as UTF-8
 * and passes it with its status to processResponce, which subclasses may override. The connection
 * in flight is kept in a volatile field so that cancel, called from another thread, can disconnect
 * it. The canceled flag is never cleared, so every later request on the same client also fails.
 */
package com.torrivia.client;

import android.content.Context;

import com.torrivia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

/**
 * Базовый HTTP-клиент. Запросы выполняются синхронно (из рабочего потока) по адресу baseUrl + path.
 * Каждый ответ, в том числе 4xx/5xx, проходит через {@link #processResponce(String, int)}.
 */
public abstract class BaseClient {
	public static final String T = "BaseClient";
	private static final String ABORTED = "Request aborted";

	private final String baseUrl;
	protected final Context context;
	/**
	 * Set only while execute runs; cancel reads it from another thread.
	 */
	private volatile HttpURLConnection connection;
	private volatile boolean canceled = false;
	private volatile String lastResponce;

	public BaseClient(String baseUrl, Context context) {
		this.baseUrl = baseUrl;
		this.context = context;
	}

	/**
	 * GET; the params go into the query string.
	 */
	protected String doGet(String path, List<Param> params) throws IOException, InterruptedException {
		String query = encode(params);
		String url = baseUrl + path;
		// Appends to a query already present in the path. Example: path "list?page=2" with a=1
		// becomes "list?page=2&a=1".
		if (query.length() > 0)
			url += (url.contains("?") ? "&" : "?") + query;
		return execute("GET", url, null, null);
	}

	/**
	 * POST as application/x-www-form-urlencoded, or as multipart/form-data when a value is a File
	 * or byte[]. Repeated names keep their order.
	 */
	protected String doPost(String path, List<Param> params) throws IOException, InterruptedException {
		boolean multipart = false;
		// A single file parameter switches the whole request to multipart.
		for (Param p : params)
			multipart |= p.isFile();
		if (!multipart)
			return execute("POST", baseUrl + path, "application/x-www-form-urlencoded; charset=UTF-8",
					encode(params).getBytes("UTF-8"));

		// The boundary is a random UUID without dashes, prefixed with "----", which makes a clash
		// with the body content unlikely.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Param p : params) {
			Object value = p.getValue();
			// Null values are skipped here and in encode, so optional parameters can be passed as
			// null.
			if (value == null)
				continue;
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"";
			byte[] content;
			if (p.isFile()) {
				String fileName;
				if (value instanceof File) {
					fileName = ((File) value).getName();
					InputStream in = new FileInputStream((File) value);
					try {
						content = Utils.getBytes(in);
					} finally {
						in.close();
					}
				} else {
					// A byte[] value gets a file name from the parameter name with every character
					// other than letters, digits, _, . and - removed, plus ".jpg". Example:
					// "photo[]" becomes "photo.jpg", which also drives the guessed Content-Type.
					fileName = p.getName().replaceAll("[^A-Za-z0-9_.-]", "") + ".jpg";
					content = (byte[]) value;
				}
				// An extension the JDK cannot map falls back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(fileName);
				head += "; filename=\"" + fileName + "\"\r\nContent-Type: "
						+ (type != null ? type : "application/octet-stream");
			} else {
				head += "\r\nContent-Type: text/plain; charset=UTF-8";
				content = String.valueOf(value).getBytes("UTF-8");
			}
			body.write((head + "\r\n\r\n").getBytes("UTF-8"));
			body.write(content);
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries a trailing "--".
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return execute("POST", baseUrl + path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/**
	 * Обработка ответа сервера; вызывается для каждого ответа. По умолчанию возвращает тело.
	 */
	protected String processResponce(String data, int status) throws IOException {
		return data;
	}

	/**
	 * @return необработанное тело последнего ответа
	 */
	public String getLastResponce() {
		return lastResponce;
	}

	/**
	 * Прерывает текущий запрос; этот и последующие запросы клиента завершаются SocketException
	 * "Request aborted".
	 */
	public void cancel() {
		canceled = true;
		// A local copy is taken because execute may set the field to null at the same moment.
		final HttpURLConnection c = connection;
		if (c != null) {
			// disconnect closes the socket, which is network I/O: keep it off the calling thread
			new Thread() {
				@Override
				public void run() {
					c.disconnect();
				}
			}.start();
		}
	}

	private String execute(String method, String url, String contentType, byte[] body) throws IOException, InterruptedException {
		// A worker interrupted before the request starts stops here, without opening a connection.
		if (Thread.currentThread().isInterrupted())
			throw new InterruptedException();
		if (canceled)
			throw new SocketException(ABORTED);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		try {
			c.setRequestMethod(method);
			c.setUseCaches(false);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				// Fixed-length mode sends Content-Length and streams the body without the
				// connection buffering it again.
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = c.getResponseCode();
			// For status 400 and above the body comes from the error stream, so 4xx/5xx bodies
			// reach processResponce. getErrorStream can return null, and that leaves the body
			// empty.
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			String data = "";
			if (in != null) {
				try {
					data = new String(Utils.getBytes(in), "UTF-8");
				} finally {
					in.close();
				}
			}
			// A cancel that arrives during the read discards the response already received.
			if (canceled)
				throw new SocketException(ABORTED);
			lastResponce = data;
			return processResponce(data, status);
		} catch (IOException e) {
			// A disconnect from cancel makes pending I/O fail with an arbitrary IOException. Any
			// failure after cancel is reported as SocketException "Request aborted", and existing
			// SocketExceptions pass through unchanged.
			if (canceled && !(e instanceof SocketException))
				throw new SocketException(ABORTED);
			throw e;
		} finally {
			// The field is cleared first, so a later cancel has no finished connection to
			// disconnect.
			connection = null;
			c.disconnect();
		}
	}

	private static String encode(List<Param> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Param p : params) {
			if (p.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			// URLEncoder uses form encoding: "a b" becomes "a+b", and "&" and "=" inside values
			// are escaped.
			sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
