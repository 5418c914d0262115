/*
 * Builds a Gson whose Date handling goes through DateAdapter. Dates are written as text in
 * DATE_FORMAT and read either from epoch milliseconds or from READ_FORMATS tried in order. Null,
 * JSON null and blank strings become null dates; anything else that fits no format fails the parse
 * with JsonParseException.
 */
package com.alsavan.DataCollect.Common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 与服务器交换 Json 用的 Gson。日期按 "yyyy-MM-dd HH:mm:ss" 写出；
 * 读入时也接受 "yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 和毫秒数。
 */
public class GsonBuilderUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Longer patterns come first because parse ignores text after a match, so trying yyyy-MM-dd
	 * first would silently drop the time.
	 */
	private static final String[] READ_FORMATS = { DATE_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static Gson create() {
		return new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateAdapter())
				.create();
	}

	private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			// A new formatter on each call keeps SimpleDateFormat instances from being shared
			// between threads.
			return new JsonPrimitive(new SimpleDateFormat(DATE_FORMAT).format(src));
		}

		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			if (json == null || json.isJsonNull()) {
				return null;
			}
			String s = json.getAsString().trim();
			if (s.length() == 0) {
				return null;
			}
			// Digit-only text, with an optional minus sign, is read as milliseconds since the
			// epoch, so "0" is the epoch itself.
			if (s.matches("-?\\d+")) {
				return new Date(Long.parseLong(s));
			}
			for (String f : READ_FORMATS) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(f);
					// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
					// rolling them into the next year.
					sdf.setLenient(false);
					return sdf.parse(s);
				} catch (ParseException e) {
					// 试下一种格式
				}
			}
			throw new JsonParseException("无法解析的日期: " + s);
		}
	}
}
