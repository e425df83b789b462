// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SoapObject's properties as typed strings and hands back the reply's result.
package org.ksoap2.serialization;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The single child of the reply's body element (its text), null when there is none, and a
	 * Vector of them when there are several.
	 */
	public Object getResponse() {
		if (bodyIn == null) {
			return null;
		}
		SoapObject result = (SoapObject) bodyIn;
		if (result.values.size() == 0) {
			return null;
		}
		if (result.values.size() == 1) {
			return result.values.get(0);
		}
		return new Vector<Object>(result.values);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject object = (SoapObject) bodyOut;
		sb.append("<n0:").append(object.name).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
				.append(escape(object.namespace)).append("\">");
		for (int i = 0; i < object.names.size(); i++) {
			String name = object.names.get(i);
			// Every value is typed d:string here, whatever its class, while ksoap2 picks the type
			// from the value's class, such as d:int for an Integer.
			sb.append("<").append(name).append(" i:type=\"d:string\">")
					.append(escape(String.valueOf(object.values.get(i)))).append("</").append(name).append(">");
		}
		sb.append("</n0:").append(object.name).append(">");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
