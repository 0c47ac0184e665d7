/*
 * Sends HTTP or HTTPS requests through URLConnection and returns the response body as a string.
 * There are three kinds: a form or multipart POST built from a parameter map, a text/xml POST, and
 * a bodyless request. Each public entry turns retry_time into a remaining-retry count and hands it
 * to a private worker that calls itself again. Every worker installs the TLS socket factory, opens
 * the connection, and applies the timeouts, the user agent and the requestProperty headers through
 * reflective calls on the class chosen by connectionClass. It then sends any body and reads the
 * reply on 200, 301 or 302. Redirect targets, the last response headers and all settings are
 * instance fields, so they persist across calls on one instance.
 */
package org.briratix.Http;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.Classes;
import org.briratix.tools.StreamTool;

public class HttpConnetcion {
	private static final Log log = new Log(HttpConnetcion.class);
	protected String url;
	protected String contentCharset = "UTF-8";
	/**
	 * Filled once by the static block and left null if the factory setup threw; setTextTLS passes
	 * it to SSLContext.init.
	 */
	private static TrustManager[] defaultTrustManagers;
	/**
	 * Both timeouts are in milliseconds and are also summed into the pause taken before each
	 * retry.
	 */
	protected int readTimeout = 5 * 1000;
	protected int connectTimeout = 3 * 1000;
	/**
	 * Total number of attempts: the public entries pass retry_time - 1 as the remaining count, so
	 * the default 1 means a failing status or I/O error is not retried.
	 */
	protected int retry_time = 1;
	/**
	 * Once set by a redirect, getURL returns this instead of url; nothing in this class clears it,
	 * so later calls on the same instance go to the saved target.
	 */
	protected String url_302 = null;
	/**
	 * When false, a worker returns the status code as text after a 200/301/302 and never opens the
	 * response stream.
	 */
	protected boolean needResult = true;
	/**
	 * Read by setTextTLS to decide whether to install the TLS factory, and by connectionClass to
	 * pick the reflective target class.
	 */
	protected boolean testssl = true;
	/**
	 * Replaced with the connection's header map only after a body has been read, so it holds the
	 * headers of the last successful read.
	 */
	protected Map<String, List<String>> headerFields=new HashMap<String, List<String>>();
	protected String userAgent;
	protected int requestMethod = 1;
	/**
	 * Applied after the built-in headers, so an entry with the same name as Connection, User-Agent
	 * or Content-Type replaces that built-in value.
	 */
	protected Map<String, String> requestProperty = new HashMap<String, String>();
	protected String post;
	static {
		// Sets a JVM-wide property that stops the JDK's HTTP client from silently resending a POST
		// after a failure; the workers here do their own retries.
		System.setProperty("sun.net.http.retryPost", "false");
		// the implementation of the TrustManager
		try {
			// With a null KeyStore the factory falls back to the platform's default trust store,
			// so these are the JDK's standard trust managers. If either
			// exception is thrown, the field stays null.
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			defaultTrustManagers = tmf.getTrustManagers();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	public HttpConnetcion(String url) {
		this.url = url;
	}

	private String getURL() {
		// Only the configured url is trimmed; a saved redirect target is used exactly as the
		// Location header gave it.
		return url_302 == null ? url.trim() : url_302;
	}

	public void setContentCharset(String contentCharset) {
		this.contentCharset = contentCharset;
	}

	public void setReadTimeout(int readTimeout) {
		// A negative value is ignored and the previous timeout kept; 0 is accepted and, for
		// URLConnection, means wait without limit.
		this.readTimeout = readTimeout >= 0 ? readTimeout : this.readTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout >= 0 ? connectTimeout
				: this.connectTimeout;
	}

	public void setRetry_time(int retry_time) {
		// Values below 1 are ignored, because retry_time - 1 is the starting retry count and must
		// not be negative.
		this.retry_time = retry_time >= 1 ? retry_time : this.retry_time;
	}

	public boolean isNeedResult() {
		return needResult;
	}

	/**
	 * 设置false即不用得到结果
	 */
	public void setNeedResult(boolean needResult) {
		this.needResult = needResult;
	}

	public boolean isTestssl() {
		return testssl;
	}

	public void setTestssl(boolean testssl) {
		this.testssl = testssl;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * 
	 * @return Content-Type等请求参数，到返回结果处理时的头
	 */
	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}

	/**
	 * 
	 * @return Content-Type等请求参数
	 */
	public Map<String, String> getRequestProperty() {
		return requestProperty;
	}

	/**
	 * 添加请求，请求参数，Content-Type等参数,请参照RequestProperty提供的或者用自己定义的参数例如  <K, V>("Content-Length", "100mb")
	 */
	public void setRequestProperty(Map<String, String> requestProperty) {
		this.requestProperty = requestProperty;
	}

	private void setTextTLS(String urlText) {

		if (isTestssl() && urlText.toString().toLowerCase().indexOf("https") == 0) {
			SSLContext sc = null;
			try {
				sc = SSLContext.getInstance("TLS");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			try {
				sc.init(null, defaultTrustManagers, new SecureRandom());
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}

			// setDefaultSSLSocketFactory is static, so the new factory applies to every
			// HttpsURLConnection later created anywhere in the JVM, not only to this instance.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
	}

	private Class connectionClass(URL url) {
		Class cls = null;
		// HttpURLConnection is chosen only when testssl is false and the URL does not start with
		// https; in every other case the HTTPS class is used as the reflective target.
		if (!isTestssl() && url.toString().toLowerCase().indexOf("https") != 0) {
			cls = Classes.forName("java.net.HttpURLConnection");
		} else {
			cls = Classes.forName("javax.net.ssl.HttpsURLConnection");
		}
		return cls;
	}

	/**
	 * 以post的形式解析返回结果，
	 * @param parameters，发送的键值对
	 * @param retry，剩余的次数
	 */
	private String request(Map<String, Object> parameters, int retry) {
		// Retry count semantics: 0 means this is the last normal attempt, and a negative value can
		// only arrive after a redirect was followed at 0.
		Class cls = null;
		URL url = null;
		URLConnection conn = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		DataOutputStream dos = null;
		try {
			// Runs before openConnection because an HttpsURLConnection takes the default socket
			// factory when it is created.
			setTextTLS(this.url);
			// getURL is read on every attempt, so a retry after a redirect goes to the saved
			// Location.
			url = new URL(getURL());
			cls = connectionClass(url);
			conn = url.openConnection();
			// toString, not Gson: on JDK 17 Gson cannot read the File values of a multipart request
			log.info(retry + " " + "url " + url + " "
					+ (Check.isValid(parameters) ? parameters.toString() : ""));
			Method method = null;
			Classes.invoke(Classes.getMethod(cls, "setConnectTimeout",
					int.class), conn, connectTimeout);
			Classes.invoke(Classes
					.getMethod(cls, "setReadTimeout", int.class), conn,
					readTimeout);
			// The looked-up setRequestProperty method is reused for the user agent, Connection,
			// Content-Type and every caller header below.
			method = Classes.getMethod(cls, "setRequestProperty",
					String.class, String.class);
			if (Check.isValid(userAgent)) {
				Classes.invoke(method, conn,
						RequestProperty.User_Agent.getValue(), userAgent);
			}
			// A fresh boundary is made on each attempt; it is only written into the body and
			// Content-Type when files are present.
			String BOUNDARY = UUID.randomUUID().toString();

			// // 设置连接属性
			Classes.invoke(Classes.getMethod(cls, "setRequestMethod",
					String.class), conn, "POST");
			Classes.invoke(Classes.getMethod(cls, "setDoOutput",
					boolean.class), conn, true);
			Classes.invoke(Classes.getMethod(cls, "setDoInput",
					boolean.class), conn, true);
			Classes.invoke(method, conn, RequestProperty.Connection.getValue(),
					"Keep-Alive");
			// Its keys are matched against parameter names below, and a non-empty map switches the
			// body from the encoded form to multipart.
			Map<String, File[]> fileMaps = StreamTool.getFileMap(parameters);

			// Set before the requestProperty loop, so a caller-supplied Content-Type would
			// overwrite this boundary declaration.
			if (Check.isValid(fileMaps)) {
				Classes
						.invoke(
								method,
								conn,
								RequestProperty.Content_Type.getValue(),
								"multipart/form-data;boundary="
										+ BOUNDARY);
			}
			if (Check.isValid(requestProperty)) {
				for (Map.Entry<String, String> entry : requestProperty.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					Classes.invoke(method, conn, key, value);
				}
			}

			// The encoded form is always generated, but it is only written when there are
			// parameters and no files.
			byte[] data = StreamTool.generate(parameters);

			Method getOutputStreamMethod = Classes.getMethod(cls,
					"getOutputStream");
			OutputStream stream = (OutputStream) Classes.invoke(
					getOutputStreamMethod, conn);

			if (Check.isValid(parameters) && !Check.isValid(fileMaps)) {
				stream.write(data);
			}
			if (Check.isValid(fileMaps)) {
				dos = new DataOutputStream((OutputStream) Classes.invoke(
						getOutputStreamMethod, conn));
				// with files, the other fields go as parts of their own (not before the first boundary)
				for (Map.Entry<String, Object> entry : parameters.entrySet()) {
					// Null values are skipped, and file parameters are left out here because they
					// get their own parts in the next loop.
					if (entry.getValue() != null && !fileMaps.containsKey(entry.getKey())) {
						dos.writeBytes("--" + BOUNDARY + "\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
						// Only the value is encoded with contentCharset; writeBytes on the header
						// lines keeps just the low byte of each char.
						dos.write(entry.getValue().toString().getBytes(contentCharset));
						dos.writeBytes("\r\n");
					}
				}
				for (Map.Entry<String, File[]> entry : fileMaps.entrySet()) {
					File[] files = entry.getValue();
					for (File file : files) {
						// The part's filename is the text after the last '/' of the absolute path,
						// e.g. "/tmp/up/a.png" gives "a.png"; without a '/', lastIndexOf is -1 and
						// the whole path is kept.
						String FileName = file.getAbsolutePath().substring(
								file.getAbsolutePath().lastIndexOf("/") + 1);
						dos.writeBytes("--" + BOUNDARY + "\r\n");
						StringBuilder contentDis = new StringBuilder();
						contentDis.append("Content-Disposition: form-data; ");
						contentDis.append("name=");
						contentDis.append("\"");
						contentDis.append(entry.getKey());
						contentDis.append("\";");
						contentDis.append("filename=");
						contentDis.append("\"");
						contentDis.append(FileName);
						contentDis.append("\"");
						contentDis.append("\r\n");
						dos.writeBytes(contentDis.toString());
						dos.writeBytes("Content-Type: application/octet-stream; charset="
								+ contentCharset + "\r\n");
						dos.writeBytes("\r\n");
						FileInputStream fis = new FileInputStream(file
								.getAbsolutePath());
						try {
							// The file is copied in 1024-byte chunks, and the finally block closes
							// it even when a write to the connection fails.
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = fis.read(buffer)) != -1) {
								dos.write(buffer, 0, len);
							}
						} finally {
							fis.close();
						}
						dos.writeBytes("\r\n");
					}
				}
				// The closing delimiter carries a trailing "--", which marks the end of the
				// multipart body.
				dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
				dos.flush();
			}

			// getResponseCode is what sends the request and reads the status line, so every header
			// and body write must happen before it.
			int responseCode = (Integer) Classes.invoke(Classes.getMethod(cls,
					"getResponseCode"), conn);
			if (responseCode == 200 || 302 == responseCode
					|| 301 == responseCode) {
				// A redirect is followed only when Location differs from the current URL. Its
				// target is saved in url_302, and EHttp302 makes the catch below retry at once,
				// with no pause, even when no retry is left. If Location equals the URL, the body
				// of the 3xx response is returned as the result.
				if (302 == (responseCode)
						|| 301 == (responseCode))
					if (!url
							.toString()
							.equals(conn.getHeaderField(
									"Location").toString()))
						if (302 == (responseCode)
								|| 301 == (responseCode))
							if (!url.toString().equals(
									conn.getHeaderField(
											"Location").toString())) {
								url_302 = conn
										.getHeaderField("Location");
								throw new EHttp302();

							}
				// Checked after the redirect test, so a redirect is still followed even when no
				// body is wanted.
				if (!isNeedResult()) {
					return String.valueOf(responseCode);
				}
				Method getInputStreamMethod = Classes.getMethod(cls,
						"getInputStream");
				inputStream = (InputStream) Classes.invoke(
						getInputStreamMethod, conn);
				outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// The whole body is buffered in memory before decoding, so a multi-byte character
				// split across two reads is decoded correctly.
				while (-1 != (len = inputStream.read(buffer))) {
					outputStream.write(buffer, 0, len);
					outputStream.flush();
				}
				headerFields = (Map<String, List<String>>) Classes.invoke(
						Classes.getMethod(cls, "getHeaderFields"), conn);
				// Decoded with contentCharset, the same setting used for multipart values,
				// regardless of any charset the server declares.
				return new String(outputStream.toString(contentCharset));
			} else if (retry > 0) {
				try {
					// The pause before a retry is readTimeout + connectTimeout + 1 s; with the
					// defaults that is 5000 + 3000 + 1000 = 9000 ms. If the pause is interrupted,
					// no retry happens and the response code is reported through RException.run.
					Thread.sleep(readTimeout + connectTimeout + 1000);
					// Each status-code retry uses one unit of the count; at 0 the else branch
					// below reports the code instead.
					retry--;
					return request(parameters, retry);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					RException.run("ResponseCode", String.valueOf(responseCode));
				}
			} else {
				RException.run("ResponseCode", String.valueOf(responseCode));
			}
		} catch (MalformedURLException e) {
			// MalformedURLException extends IOException, so it must be caught here before the
			// broader IOException clause; it gets the same pause-and-retry treatment.
			if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
				} catch (InterruptedException e1) {

					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return request(parameters, retry - 1);
			} else {
				// onException runs just before RException.run, so a subclass sees the original
				// exception before it is reported.
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} catch (EHttp302 e) {
			// Uses >= 0, unlike the other branches, so a redirect is followed even with no retries
			// left. Example: retry_time 1 gives 0, a redirect calls with -1, and a second redirect
			// at -1 ends in onException and RException.run.
			if (retry >= 0) {
				return request(parameters, retry - 1);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} catch (IOException e) {
			if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return request(parameters, retry - 1);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} finally {
			// Runs after every attempt, including one that recursed, so each attempt closes its
			// own streams and disconnects its own connection before the result travels back up.
			if (Check.isValid(conn)) {
				if (Check.isValid(dos)) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(inputStream)) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(outputStream)) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Classes.invoke(Classes.getMethod(cls, "disconnect"), conn);
			}
		}
		// Reached only when one of the RException.run calls above returns normally instead of
		// leaving the method.
		return null;
	}

	/**
	 * Same flow as the parameter worker, but the body is the given text sent as text/xml, with no
	 * multipart handling.
	 */
	private String requestXml(String post, int retry) {
		Class cls = null;
		URL url = null;
		URLConnection conn = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		DataOutputStream dos = null;
		try {
			setTextTLS(this.url);
			url = new URL(getURL());
			cls = connectionClass(url);
			conn = url.openConnection();
			log
					.info(retry
							+ " "
							+ "url "
							+ url
							+ " "
							+ (Check.isValid(post) ? new Gson().toJson(post)
									.toString() : ""));
			Classes.invoke(Classes.getMethod(cls, "setConnectTimeout",
					int.class), conn, connectTimeout);
			Classes.invoke(Classes
					.getMethod(cls, "setReadTimeout", int.class), conn,
					readTimeout);
			Method method = Classes.getMethod(cls, "setRequestProperty",
					String.class, String.class);
			if (Check.isValid(userAgent)) {
				Classes.invoke(method, conn,
						RequestProperty.User_Agent.getValue(), userAgent);
			}
			String BOUNDARY = UUID.randomUUID().toString();

			// // 设置连接属性
			Classes.invoke(Classes.getMethod(cls, "setRequestMethod",
					String.class), conn, "POST");
			Classes.invoke(Classes.getMethod(cls, "setDoOutput",
					boolean.class), conn, true);
			Classes.invoke(Classes.getMethod(cls, "setDoInput",
					boolean.class), conn, true);
			Classes.invoke(method, conn, RequestProperty.Connection.getValue(),
					"Keep-Alive");
			// Set before the requestProperty loop, so a caller's Content-Type entry replaces
			// text/xml.
			Classes.invoke(method, conn, RequestProperty.Content_Type
					.getValue(), "text/xml");
			if (Check.isValid(requestProperty)) {
				for (Map.Entry<String, String> entry : requestProperty.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					Classes.invoke(method, conn, key, value);
				}
			}

			Method getOutputStreamMethod = Classes.getMethod(cls,
					"getOutputStream");
			OutputStream stream = (OutputStream) Classes.invoke(
					getOutputStreamMethod, conn);
			if (Check.isValid(post)) {
				// getBytes with no argument encodes with the platform default charset, not with
				// contentCharset.
				stream.write(post.getBytes());
			}
			Method getResponseCodeMethod = Classes.getMethod(cls,
					"getResponseCode");
			Method getInputStreamMethod = Classes.getMethod(cls,
					"getInputStream");
			int responseCode = (Integer) Classes.invoke(getResponseCodeMethod,
					conn);
			log.debug("ResponseCode " + responseCode);
			if (responseCode == 200 || 302 == responseCode
					|| 301 == responseCode) {
				if (302 == responseCode || 301 == responseCode)
					if (!url.toString().equals(
							conn.getHeaderField("Location")
									.toString()))
						if (302 == responseCode || 301 == responseCode)
							if (!url.toString().equals(
									conn.getHeaderField(
											"Location").toString())) {
								url_302 = conn.getHeaderField("Location");
								throw new EHttp302();

							}
				if (!isNeedResult()) {
					return String.valueOf(responseCode);
				}
				inputStream = (InputStream) Classes.invoke(
						getInputStreamMethod, conn);
				outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while (-1 != (len = inputStream.read(buffer))) {
					outputStream.write(buffer, 0, len);
					outputStream.flush();
				}
				headerFields = (Map<String, List<String>>) Classes.invoke(
						Classes.getMethod(cls, "getHeaderFields"), conn);
				return new String(outputStream.toString(contentCharset));
			} else if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
					// The pre-decrement passes the reduced count; it matches retry - 1 in the
					// other worker.
					return requestXml(post, --retry);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					RException.run("ResponseCode", String.valueOf(responseCode));
				}
			} else {
				 RException.run("ResponseCode", String.valueOf(responseCode));
			}
		} catch (MalformedURLException e) {
			if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return requestXml(post, --retry);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} catch (EHttp302 e) {
			// As in the parameter worker, a redirect is followed at retry 0 and only stops once
			// the count has gone negative.
			if (retry >= 0) {
				return requestXml(post, --retry);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} catch (IOException e) {
			if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return requestXml(post, --retry);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} finally {
			if (Check.isValid(conn)) {
				if (Check.isValid(dos)) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(inputStream)) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (Check.isValid(outputStream)) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Classes.invoke(Classes.getMethod(cls, "disconnect"), conn);
			}
		}
		return null;
	}

	/**
	 * Sends no body and never sets a request method, so HttpURLConnection uses its default GET.
	 */
	private String request(int retry) {
		Class cls = null;
		URL url = null;
		URLConnection conn = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			setTextTLS(this.url);
			url = new URL(getURL());
			cls = connectionClass(url);
			conn = url.openConnection();
			log.info(retry + " " + "url " + url);

			Classes.invoke(Classes.getMethod(cls, "setConnectTimeout",
					int.class), conn, connectTimeout);
			Classes.invoke(Classes
					.getMethod(cls, "setReadTimeout", int.class), conn,
					readTimeout);
			Method method = Classes.getMethod(cls, "setRequestProperty",
					String.class, String.class);
			if (Check.isValid(userAgent)) {
				Classes.invoke(method, conn,
						RequestProperty.User_Agent.getValue(), userAgent);
			}
			if (Check.isValid(requestProperty)) {
				for (Map.Entry<String, String> entry : requestProperty.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					Classes.invoke(method, conn, key, value);
				}
			}
			// Getting the response code opens the connection here, since nothing was written
			// beforehand.
			int responseCode = (Integer) Classes.invoke(Classes.getMethod(cls,
					"getResponseCode"), conn);
			log.debug("ResponseCode " + responseCode);
			if (200 == responseCode || 302 == responseCode
					|| 301 == responseCode) {
				if (302 == responseCode || 301 == responseCode)
					if (!url.toString().equals(
							conn.getHeaderField("Location")
									.toString()))
						if (302 == responseCode || 301 == responseCode)
							if (!url.toString().equals(
									conn.getHeaderField(
											"Location").toString())) {
								url_302 = conn
										.getHeaderField("Location");
								throw new EHttp302();

							}
				if (!isNeedResult()) {
					return String.valueOf(responseCode);
				}
				// Both reflective methods are looked up before the body is read, and headerFields
				// is replaced only after the read finishes.
				Method getInputStreamMethod = Classes.getMethod(cls,
						"getInputStream");
				Classes.invoke(getInputStreamMethod, conn);
				Method getHeaderFieldsMethod = Classes.getMethod(cls,
						"getHeaderFields");
				inputStream = (InputStream) Classes.invoke(
						getInputStreamMethod, conn);
				outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while (-1 != (len = inputStream.read(buffer))) {
					outputStream.write(buffer, 0, len);
					outputStream.flush();
				}
				headerFields = (Map<String, List<String>>) Classes.invoke(
						getHeaderFieldsMethod, conn);
				return new String(outputStream.toString(contentCharset));
			} else if (retry > 0) {
				try {
					// The same pause as the POST workers: readTimeout + connectTimeout + 1000 ms
					// before the next attempt.
					Thread.sleep(readTimeout + connectTimeout + 1000);
					retry--;
					return request(retry);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					RException.run("ResponseCode", String.valueOf(responseCode));
				}
			} else {
				 RException.run("ResponseCode", String.valueOf(responseCode));
			}
		} catch (MalformedURLException e) {
			if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return request(retry - 1);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} catch (EHttp302 e) {
			// A redirect consumes one unit of the count but is taken even at 0, so a second
			// redirect from there ends in onException.
			if (retry >= 0) {
				return request(retry - 1);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} catch (IOException e) {
			if (retry > 0) {
				try {
					Thread.sleep(readTimeout + connectTimeout + 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				return request(retry - 1);
			} else {
				onException(e);
				RException.run("ResponseCode", e.getCause() != null ? e.getCause().toString() : e.toString());
			}
		} finally {
			if (Check.isValid(conn)) {
				// The streams are only opened when needResult is true, so when it is false the
				// streams are skipped and only the disconnect below runs.
				if (isNeedResult()) {
					if (Check.isValid(inputStream)) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (Check.isValid(outputStream)) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Classes.invoke(Classes.getMethod(cls, "disconnect"), conn);
			}
		}
		return null;
	}

	protected void onResponseCodeException(int responseCode) {

	}

	/**
	 * Empty hook for subclasses, called with the final exception once retries are exhausted and
	 * before RException.run.
	 */
	protected void onException(Exception e) {

	}

	/**
	 * Starts the bodyless worker with retry_time - 1 retries remaining, so retry_time counts the
	 * first attempt too.
	 */
	public String request() {
		return request(retry_time - 1);
	}

	/**
	 * parameters drives both the form encoding and the multipart decision; a map with no file
	 * entries is sent as the generated form body.
	 */
	public String request(Map<String, Object> parameters) {
		return request(parameters, retry_time - 1);
	}

	/**
	 * The text goes out unchanged as the body; an empty or invalid string sends a POST with no
	 * body.
	 */
	public String requestXml(String xml) {
		return requestXml(xml, retry_time - 1);
	}

	private class NullHostNameVerifier implements HostnameVerifier {

		/**
		 * Returns true for every hostname and session, accepting any host without checking it.
		 */
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	/**
	 * Standard request header names; getValue returns the header text, e.g. User_Agent gives
	 * "User-Agent", for use as a setRequestProperty key.
	 */
	public enum RequestProperty {
		Accept("Accept"), Accept_Encoding("Accept-Encoding"), Accept_Language(
				"Accept-Language"), Cache_Control("Cache-Control"), Connection(
				"Connection"), Cookie("Cookie"), Host("Host"), If_Modified_Since(
				"If-Modified-Since"), Referer("Referer"), User_Agent(
				"User-Agent"), Content_Type("Content-Type");
		private String name;

		RequestProperty(String name) {
			this.name = name;
		}

		public String getValue() {

			return name;
		}

	}
}
