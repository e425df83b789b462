// Stands in for ksoap2's org.ksoap2.transport.HttpResponseException: a reply whose HTTP status is other than 200 (the message names it).
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	/**
	 * Keeps no status code, unlike ksoap2's HttpResponseException, which returns it from
	 * getStatusCode.
	 */
	public HttpResponseException(String message) {
		super(message);
	}
}
