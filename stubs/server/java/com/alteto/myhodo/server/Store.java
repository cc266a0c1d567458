package com.alteto.myhodo.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Replacement server (test side): in-memory tables, seeded from seed-accounts.xml and seed-care.xml; rows are column maps. */
public final class Store {
	private static final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private static long next = 100000;
	private static boolean seeded;

	private Store() {}

	public static synchronized List<Map<String, String>> table(String name) {
		if (!seeded) reset();
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public static synchronized List<Map<String, String>> where(String table, String... kv) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < kv.length && ok; i += 2) ok = Objects.equals(row.get(kv[i]), kv[i + 1]);
			if (ok) r.add(row);
		}
		return r;
	}

	public static synchronized Map<String, String> insert(String table, String idColumn, String... kv) {
		Map<String, String> row = new LinkedHashMap<>();
		if (idColumn != null) row.put(idColumn, nextId());
		for (int i = 0; i + 1 < kv.length; i += 2) if (!kv[i].equals(idColumn)) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		table(table).add(row);
		return row;
	}

	public static synchronized boolean delete(String table, String idColumn, String id) {
		return table(table).removeIf(r -> Objects.equals(r.get(idColumn), id));
	}

	public static synchronized String nextId() { return Long.toString(++next); }

	public static synchronized void reset() {
		seeded = true;
		tables.clear();
		for (String f : new String[] { "seed-accounts.xml", "seed-care.xml" }) {
			try (InputStream in = Store.class.getClassLoader().getResourceAsStream(f)) {
				if (in == null) continue;
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (!(n instanceof Element)) continue;
					Map<String, String> row = new LinkedHashMap<>();
					NamedNodeMap a = n.getAttributes();
					for (int i = 0; i < a.getLength(); i++) row.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
					tables.computeIfAbsent(((Element) n).getTagName(), k -> new ArrayList<>()).add(row);
				}
			} catch (Exception e) {
				throw new IllegalStateException("seed " + f + ": " + e, e);
			}
		}
	}
}
