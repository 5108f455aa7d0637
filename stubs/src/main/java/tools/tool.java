/*
 * Stand-in for the outside helper class tools.tool, which no registry serves. Only the members that
 * the connector calls, written from their callers.
 */
package tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class tool {

	/** Base64 of the UTF-8 bytes, on one line; null gives null. */
	public static String base64Encode(String plain) {
		if (plain == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	/** UTF-8 text of the Base64 bytes; null, or text that is not Base64, gives null. */
	public static String base64Decode(String crypt) {
		if (crypt == null) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(crypt.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String urlEncode(String plain) {
		try {
			return plain == null ? null : URLEncoder.encode(plain, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String urlDecode(String crypt) {
		try {
			return crypt == null ? null : URLDecoder.decode(crypt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes; null gives null. */
	public static String md5Encode(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** -1 when the text is not a whole number. */
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** "userId" gives "user_id"; "user_id" stays. */
	public static String toUnderlineName(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0 && name.charAt(i - 1) != '_') {
					buffer.append('_');
				}
				c = Character.toLowerCase(c);
			}
			buffer.append(c);
		}
		return buffer.toString();
	}

	public static void clear(Map map) {
		if (map != null) {
			map.clear();
		}
	}

	/** A new instance through the public no-argument constructor, or null on failure. */
	public static Object createInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** True when json-lib parses the text as an object. */
	public static boolean isJson(String value) {
		if (value == null) {
			return false;
		}
		try {
			return !JSONObject.fromObject(value).isNullObject();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Puts each member of the object into the map: objects become Maps, arrays Lists, JSON null
	 * null, and any other value its String form.
	 */
	public static void parserJSONObject(JSONObject jsonObject, Map map) {
		if (jsonObject == null || jsonObject.isNullObject() || map == null) {
			return;
		}
		Iterator it = jsonObject.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			map.put(key, toJava(jsonObject.get(key)));
		}
	}

	private static Object toJava(Object value) {
		if (value == null || value instanceof JSONNull) {
			return null;
		}
		if (value instanceof JSONObject) {
			if (((JSONObject) value).isNullObject()) {
				return null;
			}
			Map map = new HashMap();
			parserJSONObject((JSONObject) value, map);
			return map;
		}
		if (value instanceof JSONArray) {
			List list = new ArrayList();
			for (Object element : (JSONArray) value) {
				list.add(toJava(element));
			}
			return list;
		}
		return String.valueOf(value);
	}
}
