package com.talbetec.connector.client;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ConnectorClientSeviceTest {

	@Test
	public void showResultPrintsEachRow() throws Exception {
		ConnectorClientSevice client = new ConnectorClientSevice("console");
		Map<String, String> row = Collections.singletonMap("user_id", "1");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			client.showResult(Collections.singletonList(row));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("{[user_id:1]}"));
	}
}
