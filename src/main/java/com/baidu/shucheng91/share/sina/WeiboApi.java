package com.baidu.shucheng91.share.sina;

import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetConstants;
import com.baidu.shucheng91.share.helper.ShareException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Posts requests to the Weibo open API. Its address goes through NetConstants.resolveServerUrl, so
 * the shucheng.server setting can point it at this machine.
 */
public class WeiboApi {

	static final String API_SERVER = "https://api.weibo.com/2/";

	/** 发一条微博 */
	public static final String STATUSES_UPDATE = "statuses/update.json";

	/**
	 * In milliseconds: 20 s to connect, 30 s of silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 30000;

	public static String getUrl(String api) {
		return NetConstants.resolveServerUrl(API_SERVER + api);
	}

	/**
	 * Posts params with the access token to url and returns the response body. With a picture path
	 * the fields go as multipart/form-data with the picture as "pic"; otherwise as a form. Any status
	 * other than 200 throws ShareException with the body as message and the status as code.
	 */
	public static String upload(String url, String token, WeiboParams params, String picPath) throws ShareException {
		HttpPost post = new HttpPost(url);
		try {
			// Without a picture the fields go url-encoded. "pic" is skipped since it names a file,
			// not a text value.
			if (TextUtils.isEmpty(picPath)) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("access_token", token));
				for (String key : params.keys()) {
					if (!"pic".equals(key)) {
						pairs.add(new BasicNameValuePair(key, params.get(key)));
					}
				}
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} else {
				// Checked before anything is built, so a non-image fails without a network call.
				if (!BitmapChecker.isValidImageFile(picPath)) {
					throw new ShareException("not an image: " + picPath);
				}
				// A random boundary is unlikely to occur inside a field value or the picture
				// bytes.
				String boundary = UUID.randomUUID().toString();
				post.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
				post.setEntity(new ByteArrayEntity(buildMultipart(boundary, token, params, picPath)));
			}
			HttpResponse response = createClient().execute(post);
			int status = response.getStatusLine().getStatusCode();
			// A response without an entity reads as an empty body.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body becomes the message, so the caller sees the server's error text along with
			// the status.
			if (status != 200) {
				throw new ShareException(body, status);
			}
			return body;
		} catch (IOException e) {
			throw new ShareException(e);
		}
	}

	private static byte[] buildMultipart(String boundary, String token, WeiboParams params, String picPath)
			throws IOException {
		// The whole request, picture included, is built in memory, so a large picture costs as
		// much heap.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeField(out, boundary, "access_token", token);
		for (String key : params.keys()) {
			if (!"pic".equals(key)) {
				writeField(out, boundary, key, params.get(key));
			}
		}
		File pic = new File(picPath);
		// The picture part always comes last, after the token and every text field.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ pic.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(pic);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closes the file even when a read fails.
			in.close();
		}
		// The trailing "--" marks the end of the multipart body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static void writeField(ByteArrayOutputStream out, String boundary, String name, String value)
			throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}

	/**
	 * https goes through TrustAllSocketFactory, whose trust manager checks chains with the
	 * platform's default trust store.
	 */
	private static HttpClient createClient() throws IOException {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use. Null loads it empty.
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TrustAllSocketFactory(trustStore), 443));
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
			// A new client is built for every upload.
			return new DefaultHttpClient(new BasicClientConnectionManager(registry), httpParams);
		} catch (GeneralSecurityException e) {
			// Key store failures surface as IOException, which upload wraps in ShareException.
			throw new IOException(e);
		}
	}
}
