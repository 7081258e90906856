/*
 * String helpers: a lowercase MD5 hex digest, a recursive copy of a JSONObject into HashMap and
 * ArrayList values, a null-to-empty toString, and a mobile-number format check.
 */
package com.lorralio.logistics.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The whole string must be a 1 followed by exactly ten digits: 13800000001 matches, while the
     * ten-digit 1380000000 does not.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * MD5 摘要的十六进制字符串(小写)
     */
    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            // MD5 digests are 16 bytes, so the result is always 32 characters.
            char[] str = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two characters, high nibble first, and the mask removes sign
                // extension: byte -91 (0xA5) gives 'a' then '5'.
                str[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0xf];
                str[i * 2 + 1] = HEX_DIGITS[digest[i] & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }

    /**
     * JSONObject 转为 HashMap, 嵌套的对象/数组转为 HashMap/ArrayList, 以便通过 Intent 传递
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are converted recursively, so nested objects and arrays become HashMap and
            // ArrayList at every depth.
            map.put(key, jsonToValue(json.opt(key)));
        }
        return map;
    }

    private static Object jsonToValue(Object value) {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(jsonToValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null, so the map holds no JSON types. Strings, numbers
        // and booleans pass through as they are.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * 参数为空时返回""，否则返回 toString
     */
    public static String convertSafeString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 11位手机号码
     */
    public static boolean isPhoneNumber(String str) {
        // null gives false rather than an exception.
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }
}
