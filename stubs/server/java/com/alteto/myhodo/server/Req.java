package com.alteto.myhodo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Replacement server (test side): a parsed &lt;Request RequestID AuthenticationKey&gt;&lt;Params&gt;. */
public final class Req {
	public final String requestId, key;
	public final Element params;

	Req(Element request) throws Exception {
		requestId = request.getAttribute("RequestID").trim();
		key = request.getAttribute("AuthenticationKey").trim();
		NodeList p = request.getElementsByTagName("Params");
		params = p.getLength() > 0 ? (Element) p.item(0) : request.getOwnerDocument().createElement("Params");
	}

	/** HODO_ID of the account signed in with this key, null when the key is unknown or not signed in. */
	public String hodoId() {
		if (key.isEmpty()) return null;
		List<Map<String, String>> s = Store.where("Session", "Key", key);
		if (s.isEmpty()) return null;
		String id = s.get(0).get("HODO_ID");
		return id == null || id.isEmpty() ? null : id;
	}

	/** The sign-in session of this key (temporary or signed in), null if none. */
	public Map<String, String> session() {
		List<Map<String, String>> s = Store.where("Session", "Key", key);
		return key.isEmpty() || s.isEmpty() ? null : s.get(0);
	}

	public Element first(String tag) {
		NodeList l = params.getElementsByTagName(tag);
		return l.getLength() > 0 ? (Element) l.item(0) : null;
	}

	public List<Element> all(String tag) {
		NodeList l = params.getElementsByTagName(tag);
		List<Element> r = new ArrayList<>();
		for (int i = 0; i < l.getLength(); i++) r.add((Element) l.item(i));
		return r;
	}

	public String attr(String tag, String attr) {
		Element e = first(tag);
		return e == null ? "" : e.getAttribute(attr);
	}
}
