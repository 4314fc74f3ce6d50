package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend: the in-memory store of what the app sent. Requests are handled
 * one at a time under this object's lock (see StubServer), so endpoints may read and change rows
 * freely while they run.
 *
 * Tables hold rows by key (for example "accounts" by UID); lists hold records in the order they
 * came, per owner (for example "notices" per UID). Rows are JSON objects with string values, keyed
 * by the names the app sends.
 */
public final class Store {

	private static final Store INSTANCE = new Store();

	private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
	private final Map<String, Map<String, List<JsonObject>>> lists = new HashMap<>();
	private final Map<String, Long> sequences = new HashMap<>();

	private Store() {
	}

	public static Store get() {
		return INSTANCE;
	}

	/** Forgets everything the app sent. */
	public synchronized void clear() {
		tables.clear();
		lists.clear();
		sequences.clear();
	}

	/** The next number of a sequence, from 1, as a string. */
	public synchronized String nextId(String sequence) {
		long next = sequences.getOrDefault(sequence, 0L) + 1;
		sequences.put(sequence, next);
		return String.valueOf(next);
	}

	public synchronized JsonObject row(String table, String key) {
		return table(table).get(key);
	}

	public synchronized JsonObject put(String table, String key, JsonObject row) {
		table(table).put(key, row);
		return row;
	}

	public synchronized JsonObject remove(String table, String key) {
		return table(table).remove(key);
	}

	/** Rows of a table in insertion order. */
	public synchronized List<JsonObject> rows(String table) {
		return new ArrayList<>(table(table).values());
	}

	public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : table(table).values()) {
			if (filter.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Appends a record to an owner's list and returns it. */
	public synchronized JsonObject add(String list, String owner, JsonObject item) {
		ownerList(list, owner).add(item);
		return item;
	}

	/** The owner's records, oldest first (a live list: removing from it removes from the store). */
	public synchronized List<JsonObject> list(String list, String owner) {
		return ownerList(list, owner);
	}

	/** Records of every owner in a list. */
	public synchronized List<JsonObject> all(String list) {
		List<JsonObject> found = new ArrayList<>();
		for (List<JsonObject> items : lists.computeIfAbsent(list, k -> new LinkedHashMap<>()).values()) {
			found.addAll(items);
		}
		return found;
	}

	private Map<String, JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	private List<JsonObject> ownerList(String list, String owner) {
		return lists.computeIfAbsent(list, k -> new LinkedHashMap<>()).computeIfAbsent(owner, k -> new ArrayList<>());
	}
}
