package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's data, in memory: the seed's top-level keys (one array per entity: users, roles,
 * projects, orgs, orders, ...) plus what the calls add. Entities stay Gson trees so every area can
 * add keys to the seed without new classes here.
 */
public class StubState {
	private final JsonObject root;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private long idSeq = 1000;

	StubState(JsonObject seed) {
		this.root = seed;
	}

	public JsonObject root() {
		return root;
	}

	/** The entity array under the key; created empty when the seed has none. */
	public JsonArray list(String key) {
		JsonElement e = root.get(key);
		if (e == null || !e.isJsonArray()) {
			JsonArray a = new JsonArray();
			root.add(key, a);
			return a;
		}
		return e.getAsJsonArray();
	}

	/** First entity of the array whose field equals the value, or null. */
	public JsonObject find(String key, String field, String value) {
		for (JsonObject o : where(key, field, value)) {
			return o;
		}
		return null;
	}

	/** Entities of the array whose field equals the value (null matches a missing field). */
	public List<JsonObject> where(String key, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(key)) {
			if (e.isJsonObject() && eq(str(e.getAsJsonObject(), field), value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/**
	 * Counts the entities of the array that match every field of the rule; a rule value may be a
	 * string, or an array of strings meaning "any of". "$userId" etc. are taken from vars.
	 */
	public int count(String key, JsonObject rule, Map<String, String> vars) {
		int n = 0;
		for (JsonElement e : list(key)) {
			if (e.isJsonObject() && matches(e.getAsJsonObject(), rule, vars)) {
				n++;
			}
		}
		return n;
	}

	public boolean matches(JsonObject o, JsonObject rule, Map<String, String> vars) {
		if (rule == null) {
			return true;
		}
		for (Map.Entry<String, JsonElement> r : rule.entrySet()) {
			String actual = str(o, r.getKey());
			boolean ok = false;
			if (r.getValue().isJsonArray()) {
				for (JsonElement v : r.getValue().getAsJsonArray()) {
					ok |= eq(actual, resolve(v.getAsString(), vars));
				}
			} else if (r.getValue().isJsonNull()) {
				ok = actual == null;
			} else {
				ok = eq(actual, resolve(r.getValue().getAsString(), vars));
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	private static String resolve(String v, Map<String, String> vars) {
		if (v != null && v.startsWith("$") && vars != null && vars.containsKey(v.substring(1))) {
			return vars.get(v.substring(1));
		}
		return v;
	}

	// ---- users, roles, projects

	public JsonObject user(String userId) {
		return find("users", "userId", userId);
	}

	public JsonObject userByLoginName(String loginName) {
		return find("users", "loginName", loginName);
	}

	public JsonObject role(String roleId) {
		return find("roles", "roleId", roleId);
	}

	public JsonObject project(String projectId) {
		return find("projects", "id", projectId);
	}

	// ---- SMS codes of the login check

	/** The code last sent to this phone number, or null (for tests). */
	public String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	String newSmsCode(String tel) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(tel, code);
		return code;
	}

	/** True when the code matches the one sent; a matched code is used up. */
	boolean checkSmsCode(String tel, String code) {
		String sent = smsCodes.get(tel);
		if (sent != null && sent.equals(code)) {
			smsCodes.remove(tel);
			return true;
		}
		return false;
	}

	// ---- app version

	/** The seed's "appVersion" object (apkname, apkversion, apkfile, content). */
	public JsonObject appVersion() {
		JsonElement e = root.get("appVersion");
		if (e == null || !e.isJsonObject()) {
			JsonObject v = new JsonObject();
			root.add("appVersion", v);
			return v;
		}
		return e.getAsJsonObject();
	}

	/** Lets a test offer a newer app version. */
	public synchronized void setAppVersion(String version) {
		appVersion().addProperty("apkversion", version);
	}

	// ---- helpers

	/** A new id, unique within this state: prefix + number. */
	public synchronized String nextId(String prefix) {
		return prefix + (++idSeq);
	}

	/** The field as a string; null when missing or JSON null. */
	public static String str(JsonObject o, String field) {
		if (o == null) {
			return null;
		}
		JsonElement e = o.get(field);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
