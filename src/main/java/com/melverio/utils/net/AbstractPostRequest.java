package com.melverio.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * An HTTP POST of some parameters; the subclass writes the body. sendRequest returns the answer's
 * body and throws IOException for a failed connection or a status other than 2xx.
 */
public abstract class AbstractPostRequest {

	protected String _url;
	protected Map<String, String> _params;

	public AbstractPostRequest(String url, Map<String, String> params) {
		_url = url;
		_params = params;
	}

	protected abstract String getContentType();

	protected abstract void writeBody(OutputStream out) throws IOException;

	public String sendRequest() throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
		try {
			// 8 s for connecting and 8 s for each read; a timeout surfaces as an IOException.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			// Sending a body makes HttpURLConnection use POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", getContentType());
			OutputStream out = conn.getOutputStream();
			writeBody(out);
			// The body must be written and closed before getInputStream, which sends the request
			// and reads the status.
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end; it returns 0 only for an empty buffer, which buf never
			// is.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8 whatever its Content-Type says.
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, after success or an exception.
			conn.disconnect();
		}
	}
}
