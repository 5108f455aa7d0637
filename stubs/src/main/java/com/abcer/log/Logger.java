/*
 * Stand-in for the outside logger com.abcer.log.Logger, which no registry serves: writes to
 * standard output.
 */
package com.abcer.log;

public class Logger {

	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}

	public void info(String message) {
		System.out.println("[INFO] " + message);
	}
}
