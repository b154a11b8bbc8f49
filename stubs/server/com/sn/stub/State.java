// Stand-in for the app's backend server: all its data in memory, seeded from stubs/server/data.json.
package com.sn.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class State {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	public final JsonObject data;

	State(JsonObject data) {
		this.data = data;
	}

	static State load() throws Exception {
		Path f = Paths.get("stubs/server/data.json");
		try (Reader r = Files.exists(f) ? Files.newBufferedReader(f)
				: new InputStreamReader(State.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
			return new State(GSON.fromJson(r, JsonObject.class));
		}
	}

	public JsonArray arr(String name) {
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	public List<JsonObject> all(String arr, String... kv) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		next: for (JsonElement e : arr(arr)) {
			JsonObject o = e.getAsJsonObject();
			for (int i = 0; i < kv.length; i += 2)
				if (kv[i + 1] == null || !kv[i + 1].equals(s(o, kv[i])))
					continue next;
			l.add(o);
		}
		return l;
	}

	public JsonObject find(String arr, String... kv) {
		List<JsonObject> l = all(arr, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The classes the user has joined (enrolments with jftime set). */
	public List<JsonObject> joined(String guid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : all("enrols", "guid", guid)) {
			JsonObject c = find("classes", "classid", s(e, "classid"));
			if (c != null && s(e, "jftime") != null)
				l.add(c);
		}
		return l;
	}

	public JsonObject user(String guid) {
		return find("users", "guid", guid);
	}

	public static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String id() {
		return UUID.randomUUID().toString();
	}

	public static String json(Object o) {
		return GSON.toJson(o);
	}
}
