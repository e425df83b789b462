// Stands in for ksoap2's org.ksoap2.SoapEnvelope: the SOAP 1.0-style envelope, written out for the request and read back from the reply.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {

	public static final int VER10 = 100;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/1999/XMLSchema";

	/** The request body element (a SoapObject). */
	public Object bodyOut;

	/** The reply's first body element as a SoapObject of its children, or null when the body is empty. */
	public Object bodyIn;

	/** version is the SOAP version (VER10); only the 1.0-style envelope is written, so it is not kept. */
	public SoapEnvelope(int version) {
	}

	/**
	 * The request document: the envelope with an empty header and bodyOut in the body.
	 */
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		writeBody(sb);
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	/**
	 * Writes nothing here; ksoap2's SoapEnvelope writes bodyOut into the body as a kdom element.
	 */
	protected void writeBody(StringBuilder sb) {
	}

	/**
	 * Reads the reply. The first element inside Body becomes bodyIn, holding each child element's
	 * text under the child's name. A child with elements inside throws XmlPullParserException.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		bodyIn = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				// A Fault in the body is read here like any other element into bodyIn, while
				// ksoap2 turns it into a SoapFault that getResponse throws.
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						result.addProperty(name, parser.nextText());
					}
					bodyIn = result;
				}
				return;
			}
		}
	}
}
