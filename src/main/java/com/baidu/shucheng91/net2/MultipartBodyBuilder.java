/*
 * Serializes form parts into an in-memory multipart/form-data body that uses the fixed BOUNDARY.
 * createHeaders supplies the matching Content-Type header, so a caller sends both together. The
 * body opens with a CRLF, then each non-null part gets a delimiter line followed by its headers
 * and content, and a closing delimiter ends it. String values become text fields, and File values
 * are streamed in as octet-stream file parts. Exceptions are logged and rethrown, and the buffer
 * is closed either way.
 */
package com.baidu.shucheng91.net2;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class MultipartBodyBuilder {
	public static byte[] buildMultipartBody(FormPart... formParts) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		try {
			outstream.write("\r\n".getBytes("UTF-8"));
			byte[] tmp;

			if (formParts != null && formParts.length > 0) {
				// Null parts are skipped entirely, but a part with a null value, or a value that
				// is neither String nor File, leaves only its delimiter line.
				for (FormPart part : formParts) {
					if (part == null)
						continue;

					// ---------------------------------------------------------------------
					// write boundary string
					// ---------------------------------------------------------------------
					outstream.write("--".getBytes("UTF-8"));
					outstream.write(BOUNDARY.getBytes("UTF-8"));
					outstream.write("\r\n".getBytes("UTF-8"));
					// ---------------------------------------------------------------------
					// write content
					// ---------------------------------------------------------------------
					Object value = part.getValue();
					if (value == null)
						continue;

					if (value instanceof String) {
						// Example: name "a" with value "b" yields the disposition line, a blank
						// line, "b" and a CRLF.
						tmp = ("Content-Disposition: form-data; name=\"" + part.name + "\"").getBytes("UTF-8");

						outstream.write(tmp);
						writeCrlfPair(outstream);
						tmp = ((String) value).getBytes("UTF-8");
						outstream.write(tmp);
						outstream.write("\r\n".getBytes("UTF-8"));
					} else if (value instanceof File) {
						tmp = ("Content-Disposition: form-data; name=\"" + part.name + "\";" + "filename=" + "\""
								+ part.getFileName() + "\"").getBytes("UTF-8");
						outstream.write(tmp);
						outstream.write("\r\n".getBytes("UTF-8"));

						tmp = ("Content-Type: application/octet-stream").getBytes("UTF-8");
						outstream.write(tmp);

						writeCrlfPair(outstream);

						BufferedInputStream stream = null;
						try {
							// A read failure is logged and swallowed, so the part keeps whatever
							// bytes were copied before it, possibly none.
							stream = new BufferedInputStream(new FileInputStream((File) value));
							int count = 0;
							byte[] bs = new byte[2048];
							while ((count = stream.read(bs, 0, bs.length)) != -1) {
								outstream.write(bs, 0, count);
							}
						} catch (Exception e) {
							Logger.error(e);
						} finally {
							try {
								if (stream != null)
									stream.close();
							} catch (Exception e) {
								Logger.warn(e);
							}
						}
						outstream.write("\r\n".getBytes("UTF-8"));
					}
				}
			}

			// ---------------------------------------------------------------------
			// write end boundary string.
			// ---------------------------------------------------------------------

			outstream.write("--".getBytes("UTF-8"));
			outstream.write(BOUNDARY.getBytes("UTF-8"));
			outstream.write("--".getBytes("UTF-8"));
			outstream.write("\r\n".getBytes("UTF-8"));

			outstream.flush();

			return outstream.toByteArray();
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			outstream.close();
		}
	}

	/**
	 * Ends the current header line and emits the blank line that separates part headers from
	 * content.
	 */
	private static void writeCrlfPair(ByteArrayOutputStream outstream) throws IOException {
		outstream.write("\r\n".getBytes("UTF-8"));
		outstream.write("\r\n".getBytes("UTF-8"));
	}

	public static final String BOUNDARY = "AxKhTmLbOuNdArY12aX";

	public static HashMap<String, Object> createHeaders() {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("Connection", "Keep-Alive");
		headers.put("Content-Type", "multipart/form-data;boundary=" + MultipartBodyBuilder.BOUNDARY);

		return headers;
	}
}
