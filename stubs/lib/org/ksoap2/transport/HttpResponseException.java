// Stands in for ksoap2's org.ksoap2.transport.HttpResponseException: the HTTP status of a reply other than 200.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	private int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
