/*
 * Stand-in for the outside type helper com.mobilecn.utils.JTypeUtils, which no registry serves.
 */
package com.mobilecn.utils;

public class JTypeUtils {

	/** The whole number in the text, or 0 when there is none. */
	public static int parserInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
