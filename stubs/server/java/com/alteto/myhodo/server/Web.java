package com.alteto.myhodo.server;

import static com.alteto.myhodo.server.AccountHandlers.v;
import static com.alteto.myhodo.server.CareHandlers.num;
import static com.alteto.myhodo.server.CareHandlers.one;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement server (test side), the parts outside the XML protocol: JSONwebAPI's endpoint (/json/MODULE), the
 * payment gateway stand-in (/pg/pay, /pg/response, /pg/success, /pg/failure), the PayUmoney hash service
 * (/payuhash), the FAQ page, images (/img/, /docimg). Payments answer unpaid; only a test's call of
 * /control/paid?on=1 makes the gateway answer paid. /control/reply lets a test add a doctor's answer to a thread.
 */
public final class Web {
	/** The PayUmoney merchant salt of this stand-in (the hash service's secret). */
	static final String SALT = "TEST_SALT";
	private static volatile boolean paid;

	private Web() {}

	public static void register(HttpServer s) {
		s.createContext("/json/", x -> handle(x, Web::json));
		s.createContext("/pg/pay", x -> handle(x, Web::pay));
		s.createContext("/pg/response", x -> handle(x, Web::response));
		s.createContext("/pg/success", x -> handle(x, q -> payuResult(q, true)));
		s.createContext("/pg/failure", x -> handle(x, q -> payuResult(q, false)));
		s.createContext("/payuhash", x -> handle(x, Web::hash));
		s.createContext("/faq", x -> handle(x, q -> html("FAQ", "<h3>Questions</h3><p><b>How do I book a doctor?</b> Pick a doctor, a free slot, and confirm.</p>"
				+ "<p><b>How do I pay?</b> Pay at the hospital, or online through the payment page.</p>"
				+ "<p><b>Who sees my health record?</b> Only you, and the providers you give access.</p>")));
		s.createContext("/control/paid", x -> handle(x, q -> {
			paid = "1".equals(q.get("on"));
			return new Object[] { "text/plain", "paid=" + (paid ? "on" : "off") };
		}));
		s.createContext("/control/reply", x -> handle(x, Web::reply));
		s.createContext("/img/", Web::image);
		s.createContext("/docimg", Web::docImage);
	}

	interface Page {
		/** {content type, String or byte[] body} for the query and form fields. */
		Object[] answer(Map<String, String> q) throws Exception;
	}

	static void handle(HttpExchange x, Page p) throws IOException {
		try {
			String body = new String(HodoServer.readAll(x.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> q = fields(x.getRequestURI().getRawQuery());
			q.put("_path", x.getRequestURI().getPath());
			q.put("_query", x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery());
			q.put("_body", body);
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("x-www-form-urlencoded")) q.putAll(fields(body));
			Object[] a = p.answer(q);
			HodoServer.send(x, 200, a[0] + "; charset=utf-8", a[1] instanceof byte[] ? (byte[]) a[1] : ((String) a[1]).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			HodoServer.send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> fields(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), val = i < 0 ? "" : kv.substring(i + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
			} catch (Exception e) {
				m.put(k, val);
			}
		}
		return m;
	}

	static Object[] html(String title, String body) {
		return new Object[] { "text/html", "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + Reply.esc(title)
				+ "</title></head><body>" + body + "</body></html>" };
	}

	/** HODO_ID of a signed-in key, null if none. */
	static String account(String key) {
		if (key == null || key.trim().isEmpty()) return null;
		Map<String, String> s = one("Session", "Key", key.trim());
		return s == null || v(s, "HODO_ID").isEmpty() ? null : v(s, "HODO_ID");
	}

	// ---- JSONwebAPI: {requestID, timeofRequest, developerName, developerToken (the key), seqNumber, requestJSON}

	static String str(String json, String name) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(json);
		if (!m.find()) return "";
		return m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : m.group(1);
	}

	/** /json/DoctorList: the doctors (of the account's base provider when it is a hospital), as DashboardInnerFragment reads them. */
	static Object[] json(Map<String, String> q) {
		String module = q.get("_path").substring("/json/".length()), body = q.get("_body");
		if (account(str(body, "developerToken")) == null) return new Object[] { "application/json", "{\"responseCode\":\"0\",\"message\":\"Invalid key\"}" };
		if (!module.equalsIgnoreCase("DoctorList"))
			return new Object[] { "application/json", "{\"responseCode\":\"0\",\"message\":" + AccountHandlers.quote("Unknown module " + module) + "}" };
		String base = str(body, "Base_Provider");
		boolean byHospital = one("Hospital", "HU_Hodo_ID", base) != null;
		StringBuilder b = new StringBuilder("{\"responseCode\":\"1\",\"responseJSON\":{\"DoctorList\":[");
		int n = 0;
		for (Map<String, String> d : Store.table("Doctor")) {
			if (byHospital && !base.equals(v(d, "HU_Hodo_ID"))) continue;
			if (n++ > 0) b.append(',');
			b.append("{\"doctorID\":").append(v(d, "EM_EmployeeID_PK")).append(",\"doctorFirstName\":").append(AccountHandlers.quote(v(d, "EM_FirstName")))
					.append(",\"doctorLastName\":").append(AccountHandlers.quote(v(d, "EM_LastName"))).append(",\"doctorQualification\":")
					.append(AccountHandlers.quote(v(d, "EM_Qualification"))).append(",\"deptName\":").append(AccountHandlers.quote(v(d, "Department")))
					.append(",\"doctorImageURL\":").append(AccountHandlers.quote(v(d, "PI_Image_URL"))).append(",\"hospitalName\":")
					.append(AccountHandlers.quote(v(d, "Hospital_Name"))).append(",\"consultationCharge\":").append(AccountHandlers.quote(v(d, "Consultation_Charge")))
					.append('}');
		}
		return new Object[] { "application/json", b.append("]}}").toString() };
	}

	// ---- payment gateway stand-in

	/** /pg/pay?sid&charge&refno&txn_for&description...: records the payment asked for and shows the page; it never takes money. */
	static Object[] pay(Map<String, String> q) {
		Map<String, String> p;
		synchronized (Store.class) {
			p = Store.insert("Payment", "ID", "Token", Store.nextId(), "Query", "", "Status", "0");
			p.putAll(pick(q));
		}
		String back = CareHandlers.BASE + "/pg/response?token=" + p.get("Token");
		return html("Payment", "<h3>Payment</h3><p>" + Reply.esc(v(p, "description")) + "</p><p>Amount: " + Reply.esc(v(p, "charge"))
				+ "</p><p>Reference: " + Reply.esc(v(p, "refno")) + "</p><p>This test gateway takes no money.</p><p><a id=\"pay\" href=\""
				+ Reply.esc(back) + "\">Continue</a> <a id=\"cancel\" href=\"" + Reply.esc(back + "&cancel=1") + "\">Cancel</a></p>");
	}

	static Map<String, String> pick(Map<String, String> q) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : new String[] { "sid", "charge", "refno", "txn_for", "description", "createdby", "amount_description" }) m.put(k, v(q, k).trim());
		return m;
	}

	/** /pg/response: &lt;Response msg status payid refno token/&gt;; status 1 (paid) only while a test has switched paid on. */
	static Object[] response(Map<String, String> q) {
		Map<String, String> p;
		synchronized (Store.class) {
			if (!v(q, "token").isEmpty()) {
				p = one("Payment", "Token", q.get("token"));
			} else {
				String query = q.get("_query").replaceAll("&?cancel=1", "");
				p = one("Payment", "Query", query);
				if (p == null && !v(q, "sid").isEmpty()) {
					p = Store.insert("Payment", "ID", "Token", Store.nextId(), "Query", query, "Status", "0");
					p.putAll(pick(q));
				}
			}
			String msg;
			if (p == null) msg = "Unknown payment";
			else if (account(v(p, "sid")) == null) msg = "Invalid session";
			else if ("1".equals(p.get("Status"))) msg = "Payment successful";
			else if (q.containsKey("cancel")) msg = "Payment cancelled";
			else if (!paid) msg = "Payment not completed";
			else {
				settle(p);
				msg = "Payment successful";
			}
			String status = p != null && "1".equals(p.get("Status")) ? "1" : "0";
			String xml = "<Response msg=\"" + Reply.esc(msg) + "\" status=\"" + status + "\" payid=\"" + (p == null ? "" : "PAY" + p.get("ID"))
					+ "\" refno=\"" + Reply.esc(v(p, "refno")) + "\" token=\"" + Reply.esc(v(p, "Token")) + "\"/>";
			return new Object[] { "text/xml", xml };
		}
	}

	/** Marks the payment paid and what it paid for: a recharge adds to the wallet; a package, home booking, appointment or invoice gets Paid 1. */
	static void settle(Map<String, String> p) {
		String hodo = account(v(p, "sid")), ref = v(p, "refno"), what = v(p, "txn_for");
		p.put("Status", "1");
		if (what.equals("REC")) {
			Map<String, String> w = CareHandlers.wallet(hodo);
			w.put("Balance", CareHandlers.money(num(v(w, "Balance")) + num(v(p, "charge"))));
			return;
		}
		if (what.equals("PKG")) {
			List<Map<String, String>> l = Store.where("Purchase", "HODO_ID", hodo, "Paid", "0");
			for (int i = l.size() - 1; i >= 0; i--)
				if (ref.equals(l.get(i).get("ID")) || (ref.isEmpty() && num(v(l.get(i), "Price")) == num(v(p, "charge")))) {
					l.get(i).put("Paid", "1");
					p.put("refno", l.get(i).get("ID"));
					return;
				}
			return;
		}
		for (String[] t : new String[][] { { "HomeBooking", "HCB_Public_No" }, { "Booking", "PAD_Public_RefNo" }, { "Invoice", "ts_id" } }) {
			Map<String, String> r = one(t[0], "HODO_ID", hodo, t[1], ref);
			if (r != null) r.put("Paid", "1");
		}
	}

	/** sUrl / fUrl of the PayUmoney form: txnid is the appointment's reference; only a paid switch makes success count. */
	static Object[] payuResult(Map<String, String> q, boolean success) {
		String txn = v(q, "txnid");
		if (!success) return html("Payment failed", "<h3>Payment failed</h3><p>Reference " + Reply.esc(txn) + "</p>");
		synchronized (Store.class) {
			Map<String, String> b = one("Booking", "PAD_Public_RefNo", txn);
			if (b == null) return html("Payment", "<h3>Unknown reference</h3><p>" + Reply.esc(txn) + "</p>");
			if (!paid) return html("Payment", "<h3>Payment not completed</h3><p>Reference " + Reply.esc(txn) + "</p>");
			b.put("Paid", "1");
			return html("Payment", "<h3>Payment successful</h3><p>Reference " + Reply.esc(txn) + "</p>");
		}
	}

	/** PayUmoney hash: SHA-512 of key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt. */
	static Object[] hash(Map<String, String> q) throws Exception {
		Map<String, String> f = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : q.entrySet()) f.put(e.getKey().toLowerCase(), e.getValue());
		String key = v(f, "key"), txn = v(f, "txnid"), amount = v(f, "amount");
		if (key.isEmpty() || txn.isEmpty() || amount.isEmpty())
			return new Object[] { "application/json", "{\"status\":\"0\",\"result\":\"key, txnid and amount are needed\"}" };
		StringBuilder s = new StringBuilder();
		for (String k : new String[] { "key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5" })
			s.append(v(f, k)).append('|');
		s.append("|||||").append(SALT);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-512").digest(s.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
		return new Object[] { "application/json", "{\"status\":\"1\",\"result\":\"" + hex + "\"}" };
	}

	/** /control/reply?ThreadID&Comment: the thread's doctor answers (tests only). */
	static Object[] reply(Map<String, String> q) {
		Map<String, String> t = one("Thread", "ThreadID", v(q, "ThreadID"));
		if (t == null || v(q, "Comment").trim().isEmpty()) return new Object[] { "text/plain", "no" };
		Map<String, String> c = Store.insert("Comment", "THC_ID_PK", "ThreadID", t.get("ThreadID"), "THC_User_FK", v(t, "DoctorID"), "THC_Comment",
				q.get("Comment"), "THC_Details_Json", v(q, "Json"), "THC_AddedOn", CareHandlers.now());
		return new Object[] { "text/plain", c.get("THC_ID_PK") };
	}

	// ---- images

	/** /img/NAME.png: a plain square whose colour follows the name (stand-in for photos). */
	static void image(HttpExchange x) throws IOException {
		BufferedImage i = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(Color.HSBtoRGB((x.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.45f, 0.8f));
		for (int row = 0; row < 64; row++) for (int col = 0; col < 64; col++) i.setRGB(col, row, c.getRGB());
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, "png", o);
		HodoServer.send(x, 200, "image/png", o.toByteArray());
	}

	/** /docimg?id=DID_ID_PK: an uploaded document image. */
	static void docImage(HttpExchange x) throws IOException {
		Map<String, String> i = one("DocImage", "DID_ID_PK", v(fields(x.getRequestURI().getRawQuery()), "id"));
		if (i == null) {
			HodoServer.send(x, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = v(i, "Ext").toLowerCase();
		HodoServer.send(x, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), Base64.getDecoder().decode(v(i, "Data")));
	}
}
