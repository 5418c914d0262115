/*
 * Turns server JSON text into objects of the class given at construction, using one shared Gson
 * instance. Each public method parses the text with root, which yields null for null, malformed or
 * non-object JSON. It then takes a field with child, which also treats JSON null as missing, and
 * maps arrays through toList. The methods differ only in which field they read and whether absence
 * yields null or an empty list.
 */
package cn.alsavan.activity.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析服务器返回的 {"messageInfo":{...},"object":...}
 */
public class DataParser<T> implements DataParserInterface<List<T>> {

	private static final Gson GSON = new Gson();
	/**
	 * Target element type for every Gson conversion.
	 */
	private Class<T> clazz;

	public DataParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	/**
	 * 取 key 对应的单个对象, 没有或解析失败返回 null
	 */
	public T getDatas(String json, String key) {
		JsonElement e = child(root(json), key);
		if (e == null || !e.isJsonObject()) {
			return null;
		}
		try {
			return GSON.fromJson(e, clazz);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取 "object" 数组, 从不返回 null
	 */
	public List<T> getDatas(String json) {
		// E.g. {"object":[{..},{..}]} gives two elements, while a missing, null or non-array
		// "object" gives an empty list.
		List<T> list = toList(child(root(json), "object"));
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * 取 key 数组; key 不存在、为 null 或不是数组时返回 null(调用方据此显示错误信息)
	 */
	public List<T> getListDatas(String json, String key) {
		return toList(child(root(json), key));
	}

	/**
	 * Same result as getDataArray: any missing, null or non-array field gives an empty list.
	 */
	@Override
	public List<T> getData(String json, String key) {
		List<T> list = toList(child(root(json), key));
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * 取 key 对象下的 child 数组, 如 object.DB, 从不返回 null
	 */
	public List<T> getChildListDatas(String json, String key, String child) {
		List<T> list = null;
		JsonElement e = child(root(json), key);
		if (e != null && e.isJsonObject()) {
			// The parameter child names the nested field; the call child(...) above is the private
			// method. A key whose value is not an object yields an empty list.
			list = toList(e.getAsJsonObject().get(child));
		}
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * 取 key 数组, 从不返回 null
	 */
	public List<T> getDataArray(String json, String key) {
		List<T> list = toList(child(root(json), key));
		return list == null ? new ArrayList<T>() : list;
	}

	private static JsonObject root(String json) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns null for a missing key and for an explicit JSON null, so callers need only one null
	 * check.
	 */
	private static JsonElement child(JsonObject o, String key) {
		if (o == null || key == null) {
			return null;
		}
		JsonElement e = o.get(key);
		return (e == null || e.isJsonNull()) ? null : e;
	}

	/**
	 * All or nothing: if any element fails to convert, the whole list is discarded and null is
	 * returned, not a partial list.
	 */
	private List<T> toList(JsonElement e) {
		if (e == null || !e.isJsonArray()) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		JsonArray arr = e.getAsJsonArray();
		try {
			for (JsonElement item : arr) {
				list.add(GSON.fromJson(item, clazz));
			}
		} catch (Exception ex) {
			return null;
		}
		return list;
	}
}
