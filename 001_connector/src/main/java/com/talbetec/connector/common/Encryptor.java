/*
 * Encodes and decodes strings according to an algorithm string that may hold several four-digit
 * codes at once. Each code is found by substring search, so "1100,3099" turns on both base64 and
 * URL handling.
 */
package com.talbetec.connector.common;

import java.net.URLDecoder;
import java.net.URLEncoder;

import tools.tool;

/**
 * 加密解密类
 * 
 */
public class Encryptor {

    public static final String BASE64 = "1100";
    public static final String URL = "3099";
    public static final String MD5 = "5088";
    public static final String RSA = "7001";

    /*
     * 加密
     */
    public static String encrypt(String plain, String algorithm) {

        // Null becomes empty, and line breaks and tabs are removed both before and after encoding.
        plain = (plain == null ? "" : plain);
        //程序换行符替换
        plain = plain.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
        algorithm = (algorithm == null ? "" : algorithm.trim().toLowerCase());

        // Encoding runs in a fixed order: base64, then MD5, then URL encoding, so "1100 3099"
        // yields the URL-encoded form of the base64 text.
        if (algorithm.indexOf(BASE64) != -1) {
            plain = tool.base64Encode(plain);
        }
        if (algorithm.indexOf(MD5) != -1) {
            plain = tool.md5Encode(plain);
        }
        if (algorithm.indexOf(URL) != -1) {
            // This one-argument URLEncoder.encode uses the platform default charset.
            plain = URLEncoder.encode(plain);
        }
        plain = (plain == null ? "" : plain);
        //程序换行符替换
        plain = plain.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
        return plain;
    };

    /**
     * 解密
     * @param crypt
     * @param algorithm
     * @return
     */
    public static String decrypt(String crypt, String algorithm) {

        algorithm = (algorithm == null ? "" : algorithm.trim().toLowerCase());

        // Decoding runs in the reverse order: URL decoding first, then base64.
        if (algorithm.indexOf(URL) != -1) {
            crypt = URLDecoder.decode(crypt);
        }
        if (algorithm.indexOf(MD5) != -1) {

            // MD5 is one-way, so any algorithm containing its code returns this fixed message
            // instead of a value, even if other codes are present.
            return "can't decrypt ,use tools.tool.md5Validate(crypt, secret) validate,please.";
        }
        if (algorithm.indexOf(BASE64) != -1) {

            crypt = tool.base64Decode(crypt);
        }

        return crypt;
    };

    public static void main(String[] args) {

    }
}
