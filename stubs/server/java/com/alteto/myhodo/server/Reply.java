package com.alteto.myhodo.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Replacement server (test side): builds &lt;Response FunctionStatus Message TransactionID ...&gt;...&lt;/Response&gt;. */
public final class Reply {
	private final Map<String, String> head = new LinkedHashMap<>();
	private final StringBuilder body = new StringBuilder();

	Reply() {
		head.put("FunctionStatus", "1");
		head.put("Message", "Success");
		head.put("TransactionID", Store.nextId());
	}

	public Reply fail(String message) { head.put("FunctionStatus", "0"); head.put("Message", message); return this; }

	public Reply message(String m) { head.put("Message", m); return this; }

	public Reply attr(String name, String value) { head.put(name, value == null ? "" : value); return this; }

	public Reply element(String tag, String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return element(tag, m);
	}

	public Reply element(String tag, Map<String, String> attrs) {
		body.append('<').append(tag);
		for (Map.Entry<String, String> e : attrs.entrySet()) attr(body, e.getKey(), e.getValue());
		body.append("/>");
		return this;
	}

	public Reply raw(String xml) { body.append(xml); return this; }

	static void attr(StringBuilder b, String k, String v) {
		b.append(' ').append(k).append("=\"").append(esc(v)).append('"');
	}

	public static String esc(String v) {
		if (v == null) return "";
		StringBuilder b = new StringBuilder();
		for (char c : v.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			case '\n': b.append("&#10;"); break;
			case '\r': b.append("&#13;"); break;
			case '\t': b.append("&#9;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("<Response");
		for (Map.Entry<String, String> e : head.entrySet()) attr(b, e.getKey(), e.getValue());
		return b.append('>').append(body).append("</Response>").toString();
	}
}
