/*
 * Stand-in for the outside constants class com.mobilecn.constants.ConsoleConsts, which no registry
 * serves.
 */
package com.mobilecn.constants;

public class ConsoleConsts {

	/** The forward returned when an invoked method fails. */
	public static final String DEFAULT_ERROR = "error";
}
