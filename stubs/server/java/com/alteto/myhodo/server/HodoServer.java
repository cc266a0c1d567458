package com.alteto.myhodo.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement for the app's server (test side, plain JDK): the 3DES XML protocol of utils/ServiceCall at /hodo,
 * /control/reset, and the web parts of Web. Runs inside the tests' JVM and the start class's.
 */
public final class HodoServer {
	public static final int PORT = 18080;
	private static HttpServer server;
	private static final Map<String, Handler> handlers = new HashMap<>();
	/** Requests that need no signed-in account (sign-in with the temporary key, card login, push token, lookups). */
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("10001", "10002", "10011", "10003", "32", "10005", "101"));

	static {
		AccountHandlers.register(handlers);
		CareHandlers.register(handlers);
	}

	private HodoServer() {}

	public static synchronized void start() {
		if (server != null) return;
		Store.reset();
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		} catch (BindException e) {
			return; // served already, by another class loader in this JVM
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.createContext("/hodo", HodoServer::hodo);
		s.createContext("/control/reset", x -> {
			Store.reset();
			send(x, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
		});
		s.createContext("/photo/", HodoServer::photo);
		Web.register(s);
		s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "hodo-server");
			t.setDaemon(true);
			return t;
		}));
		// the dispatcher thread takes the daemon flag of the thread that starts it
		Thread t = new Thread(s::start, "hodo-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
	}

	static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	/** /photo/{ID}.{Ext}: a picture that 1250 stored. */
	private static void photo(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/photo/".length());
		String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		java.util.List<Map<String, String>> l = Store.where("Image", "ID", id);
		if (l.isEmpty()) {
			send(x, 404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(x, 200, "image/" + l.get(0).get("Ext").replace("jpg", "jpeg"), java.util.Base64.getDecoder().decode(l.get(0).get("Data")));
	}

	private static void hodo(HttpExchange x) throws IOException {
		byte[] out;
		try {
			String xml = decrypt(readAll(x.getRequestBody()));
			out = encrypt(answer(xml));
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(x, 200, "text/xml", out);
	}

	/** Answers one decrypted request (plain XML in, plain XML out). */
	public static String answer(String xml) {
		Reply r = new Reply();
		try {
			Req q = new Req(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement());
			Handler h = handlers.get(q.requestId);
			if (h == null) return r.fail("Unknown RequestID " + q.requestId).toString();
			synchronized (Store.class) { // one request at a time: handlers change rows in place
				if (!OPEN.contains(q.requestId) && q.hodoId() == null) return r.fail("Invalid key").toString();
				h.handle(q, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply().fail("Error: " + e.getMessage());
		}
		return r.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
		c.init(mode, new SecretKeySpec("REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "DESede"),
				new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
		return c;
	}

	/** As utils/EncryptFunctions.decrypt, trailing NULs of the zero padding stripped. */
	public static String decrypt(byte[] code) throws Exception {
		byte[] b = cipher(Cipher.DECRYPT_MODE).doFinal(code);
		int n = b.length;
		while (n > 0 && b[n - 1] == 0) n--;
		return new String(b, 0, n, StandardCharsets.UTF_8);
	}

	/** As utils/EncryptFunctions.encrypt, padded with spaces (the app never unpads). */
	public static byte[] encrypt(String text) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		int p = b.length % 8;
		if (p != 0) {
			b = Arrays.copyOf(b, b.length + 8 - p);
			Arrays.fill(b, b.length - (8 - p), b.length, (byte) ' ');
		}
		return cipher(Cipher.ENCRYPT_MODE).doFinal(b);
	}

	/** Zero padded, as the app sends (for tests that talk the protocol themselves). */
	public static byte[] encryptZero(String text) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		if (b.length % 8 != 0) b = Arrays.copyOf(b, b.length + 8 - b.length % 8);
		return cipher(Cipher.ENCRYPT_MODE).doFinal(b);
	}
}
