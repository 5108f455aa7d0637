/*
 * Stand-in for the outside sign-in service com.mobilecn.token.TokenBusiness, which is not rebuilt:
 * a token is valid only when the pair userId=token is listed in tokens.properties on the classpath.
 */
package com.mobilecn.token;

import java.io.InputStream;
import java.util.Properties;

public class TokenBusiness {

	private static final Properties TOKENS = new Properties();

	static {
		try (InputStream in = TokenBusiness.class.getClassLoader().getResourceAsStream("tokens.properties")) {
			if (in != null) {
				TOKENS.load(in);
			}
		} catch (Exception e) {
			System.out.println("TokenBusiness: " + e);
		}
	}

	public static boolean validate(String userId, String token) {
		if (userId == null || token == null) {
			return false;
		}
		return token.equals(TOKENS.getProperty(userId));
	}
}
