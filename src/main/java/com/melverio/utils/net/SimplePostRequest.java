/*
 * Encodes the parameters as name=value pairs joined by '&', with each side URL-encoded in UTF-8,
 * and writes them as the request body; an empty map gives an empty body.
 */
package com.melverio.utils.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the parameters as an HTML form (application/x-www-form-urlencoded, UTF-8).
 */
public class SimplePostRequest extends AbstractPostRequest {

	public SimplePostRequest(String url, Map<String, String> params) {
		super(url, params);
	}

	@Override
	protected String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : _params.entrySet()) {
			// The separator goes before every pair except the first. Example: a = "x y" and b =
			// "1", iterated in that order, become a=x+y&b=1.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		out.write(body.toString().getBytes("UTF-8"));
	}
}
