/*
 * Stand-in for the outside file helper com.mobilecn.utils.FileUtil, which no registry serves: finds
 * a settings file in the working directory or on the classpath (a classes folder or a jar).
 */
package com.mobilecn.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FileUtil {

	/** A file path or a classpath URL for the name, or null when it is nowhere. */
	public static String getFilePath(String name) {
		if (name == null) {
			return null;
		}
		File file = new File(name);
		if (file.isFile()) {
			return file.getAbsolutePath();
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(name);
		if (url == null) {
			url = FileUtil.class.getClassLoader().getResource(name);
		}
		return url == null ? null : url.toString();
	}

	/** The UTF-8 text of a path or URL given by getFilePath, or null when it can't be read. */
	public static String readFile(String path) {
		if (path == null) {
			return null;
		}
		try (InputStream in = new File(path).isFile() ? new FileInputStream(path) : new URL(path).openStream()) {
			return read(in);
		} catch (Exception e) {
			System.out.println("FileUtil: " + e);
			return null;
		}
	}

	/** The UTF-8 text of the stream, to its end. */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
