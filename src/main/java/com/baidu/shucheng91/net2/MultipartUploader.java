/*
 * Posts a byte array to a URL as a single multipart file field and returns the first response
 * line. upload generates a fresh random boundary per request and configures the connection with
 * it. It then writes the file part header, the bytes, a trailing form field and the closing
 * delimiter before reading the reply. It returns null when bytes is null, when the response code
 * is not 200, or when an exception escapes; failures inside the helper steps are printed and
 * swallowed, so later steps still run.
 */
package com.baidu.shucheng91.net2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class MultipartUploader {

	private static String BOUNDARY_PREFIX = "-------------------------";
	private static String DASHES = "--";
	private static String CRLF = "\r\n";

	public static String upload(byte[] bytes, String url) {
		HttpURLConnection connection = null;
		String boundary = UUID.randomUUID().toString();
		String boundaryString = BOUNDARY_PREFIX + boundary;
		try {
			URL endUrl = new URL(url);
			connection = (HttpURLConnection) endUrl.openConnection();
			configureConnection(connection, boundaryString);

			if (bytes != null) {
				DataOutputStream ds = new DataOutputStream(connection.getOutputStream());
				writeFileHeader(ds, boundaryString);
				writeFileBody(ds, boundaryString, bytes);
				return readResponseLine(connection);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	private static String readResponseLine(HttpURLConnection connection) {
		String sResultString = null;
		try {
			// Only an HTTP 200 response is read, and only its first line.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream ins = connection.getInputStream();
				InputStreamReader isReader = new InputStreamReader(ins, "utf-8");
				BufferedReader bReader = new BufferedReader(isReader);
				sResultString = bReader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResultString;
	}

	private static void writeFileBody(DataOutputStream ds, String boundaryString, byte[] bytes) {
		try {
			int index = 0;
			// Writes in chunks of up to 1024 bytes; example: 2500 bytes go out as 1024, 1024 and a
			// final 452, after which index reaches 3072 and the loop ends.
			int packetSize = 1024;
			while (true) {
				if (index < bytes.length) {
					if (bytes.length - index < 1024) {
						packetSize = bytes.length - index;
					}
					ds.write(bytes, index, packetSize);

					index += 1024;
				} else {
					break;
				}
			}
			// After the payload come a CRLF, a second part named android with an empty value, and
			// the closing delimiter.
			ds.write((CRLF + DASHES + boundaryString + CRLF
					// 指定key的名称
					+ "Content-Disposition: form-data; name=\"android\"" + CRLF + CRLF + DASHES + boundaryString
					+ DASHES).getBytes());
			ds.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void writeFileHeader(DataOutputStream ds, String boundaryString) {
		StringBuffer params = new StringBuffer();
		// The file part is named file1 and labelled image/jpeg, with a millisecond-timestamp
		// filename.
		params.append(DASHES).append(boundaryString).append(CRLF)
		// filename指定上传文件的名称
				.append("Content-Disposition: form-data; name=\"file1\"; filename=\"" + generateFileName() + "\"" + CRLF)
				.append("Content-Type:image/jpeg").append(CRLF).append(CRLF);

		try {
			// 发送 表单的数据
			ds.write(params.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void configureConnection(HttpURLConnection connection, String boundaryString) {
		try {
			// Both timeouts are 20 seconds.
			connection.setReadTimeout(20000);
			connection.setConnectTimeout(20000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String generateFileName() {
		return System.currentTimeMillis() + ".jpg";
	}

}
