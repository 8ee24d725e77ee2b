/*
 * Builds a multipart/form-data body for AbstractPostRequest. It writes one text part per
 * parameter, then the content bytes as an octet-stream part named "file", then the closing
 * boundary. The content type header and the body use the same boundary constant, so the two always
 * agree.
 */
package com.melverio.utils.net;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Posts the parameters as multipart/form-data fields followed by the content as a file part
 * named "file".
 */
public class FileUploadRequest extends AbstractPostRequest {

	private static final String BOUNDARY = "----MelverioFormBoundary7MA4YWxkTrZu0gW";

	private byte[] _content;

	public FileUploadRequest(String url, byte[] content, Map<String, String> params) {
		super(url, params);
		_content = content;
	}

	@Override
	protected String getContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		StringBuilder head = new StringBuilder();
		// Each part is a boundary line, a disposition header, a blank line, the value and CRLF, in
		// the map's iteration order.
		for (Map.Entry<String, String> e : _params.entrySet()) {
			head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
					.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
		}
		head.append("--").append(BOUNDARY)
				.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"rep\"\r\n")
				.append("Content-Type: application/octet-stream\r\n\r\n");
		out.write(head.toString().getBytes("UTF-8"));
		// The content bytes go in raw; the CRLF before the final boundary ends the file part.
		out.write(_content);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}
}
