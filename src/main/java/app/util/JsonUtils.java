/*
 * JSON helpers built on Gson and org.json. Gson parsing goes through a Gson instance built on each
 * call, with an adapter registered for Map<String, Object>. That adapter turns such maps into
 * nested TreeMaps, ArrayLists, Strings, Longs, Doubles, Booleans and nulls instead of Gson's
 * default number handling. The org.json parsers return a JSONArray or JSONObject only when the
 * text parses to that kind of value, and null otherwise. The is* checks look only at the first and
 * last characters and do not parse.
 */
package app.util;

import android.text.TextUtils;

import com.app.core.support.ErrorReporter;
import app.number.NumberUtils;

import cn.apps.quicklibrary.custom.enums.ErrTypeEnum;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JsonUtils {
	/**
	 * Returns null for null or empty text; invalid JSON lets Gson's exception reach the caller.
	 */
	public static <T> T fromJson(String json, Type type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
		}.getType(), new GenericObjectAdapter());
		Gson gson = gsonBuilder.create();
		return gson.fromJson(json, type);
	}

	/**
	 * Like fromJson, except a parse failure is reported to ErrorReporter along with the tag, the
	 * raw json and the target type, then logged, and null is returned.
	 */
	public static <T> T fromJsonLogged(String json, Type type, String tag) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
		}.getType(), new GenericObjectAdapter());
		Gson gson = gsonBuilder.create();
		T result = null;
		try {
			result = gson.fromJson(json, type);
		} catch (Exception e) {
			ErrorReporter.reportError("JsonSyntaxException\n" + e.toString(), tag, json, type, ErrTypeEnum.INFORMATION.getCodeStr());
			Logger.logException(e);
		}
		return result;
	}

	/**
	 * Reads any JSON value recursively into plain Java values; objects become TreeMaps, so keys
	 * come out in sorted order and a repeated key keeps its last value.
	 */
	public static class GenericObjectAdapter extends TypeAdapter<Object> {
		@Override
		public Object read(JsonReader in) throws IOException {
			// peek shows the next token without consuming it, so each case can call the matching
			// begin or next method.
			JsonToken token = in.peek();
			switch (token) {
				case BEGIN_ARRAY:
					List<Object> list = new ArrayList<>();
					in.beginArray();
					while (in.hasNext()) {
						list.add(this.read(in));
					}
					in.endArray();
					return list;

				case BEGIN_OBJECT:
					Map<String, Object> map = new TreeMap<>();
					in.beginObject();
					while (in.hasNext()) {
						map.put(in.nextName(), this.read(in));
					}
					in.endObject();
					return map;

				case STRING:
					return in.nextString();

				case NUMBER:
					// A whole number that fits a long is read as it is; any other is read as a
					// double. For example, 3 becomes 3L, 3.5 stays a Double, and 1e20 stays a
					// Double because it exceeds the long range.
					String numStr = in.nextString();
					try {
						// Integer text such as "42" returns a Long directly; "3.5" or "1e3" throws
						// and falls through to the double handling.
						return Long.parseLong(numStr);
					} catch (NumberFormatException e) {
						// not a plain long: read below as a double
					}
					double dbNum = Double.parseDouble(numStr);
					// long範囲外
					if (dbNum > 9223372036854775807.0D) {
						return dbNum;
					}
					// 整数
					long lngNum = (long) dbNum;
					// A double such as 1e3 whose truncation 1000 is judged equal by
					// NumberUtils.isEqual comes back as the Long 1000.
					if (NumberUtils.isEqual(dbNum, lngNum)) {
						return lngNum;
					}
					// 浮動小数
					return dbNum;

				case BOOLEAN:
					return in.nextBoolean();

				case NULL:
					in.nextNull();
					return null;

				default:
					// END_ARRAY, END_OBJECT, NAME and END_DOCUMENT are not expected at the start
					// of a value.
					throw new IllegalStateException();
			}
		}

		@Override
		public void write(JsonWriter out, Object value) throws IOException {

		}
	}

	/**
	 * 解析JSON数组
	 *
	 * @param jsonString JSON串
	 * @return
	 */
	public static JSONArray parseJsonArray(String jsonString) {
		// Returns null when parsing throws or the parsed value is not an JSONArray.
		Object json = null;
		try {
			JSONTokener tokener = new JSONTokener(jsonString);
			json = tokener.nextValue();
			if (json instanceof JSONArray) {
				return (JSONArray) json;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * 解析JSON对象
	 *
	 * @param jsonString JSON串
	 * @return
	 */
	public static JSONObject parseJsonObject(String jsonString) {
		// Returns null when parsing throws or the parsed value is not a JSONObject.
		Object json = null;
		try {
			JSONTokener tokener = new JSONTokener(jsonString);
			json = tokener.nextValue();
			if (json instanceof JSONObject) {
				return (JSONObject) json;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	public static boolean isJsonArray(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return false;
		}
		// Only the brackets are checked: "[x]" gives true even though it is not valid JSON.
		return jsonString.startsWith("[") && jsonString.endsWith("]");
	}

	/**
	 * True for text that starts and ends like an object or like an array; the content is not
	 * validated.
	 */
	public static boolean isJsonLike(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return false;
		}
		if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
			return true;
		}
		if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
			return true;
		}
		return false;
	}

	public static boolean isJsonObject(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return false;
		}
		return jsonString.startsWith("{") && jsonString.endsWith("}");
	}
	
	public static String toJson(Object object, Type type) {
		// Uses a plain Gson without the map adapter, so output follows Gson's default
		// serialization.
		Gson gson = new Gson();
		return gson.toJson(object, type);
	}
}
