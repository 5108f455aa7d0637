/*
 * Tests the client service in two ways. The first test checks that showResult prints each row to
 * standard output. The second checks that the socket connector built from a config reaches a local
 * peer, even after another SocketConnector has been given a different host and port. answerPong
 * plays the server side of the socket exchange on the default port.
 */
package com.talbetec.connector.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbetec.connector.client.config.ClientConfig;
import com.talbetec.connector.client.socket.SocketConnector;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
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
		// Standard output is swapped for a UTF-8 buffer so the printed text can be checked; the
		// finally block restores it even if showResult throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			client.showResult(Collections.singletonList(row));
		} finally {
			System.setOut(out);
		}
		// The row {user_id=1} is expected to appear in the output as "{[user_id:1]}".
		assertTrue(printed.toString("UTF-8").contains("{[user_id:1]}"));
	}

	/** A peer on the default port that answers each connection with "pong" in the socket protocol. */
	private static void answerPong(ServerSocket peer) {
		// Serves connections one after another until accept or a stream throws; closing the
		// ServerSocket at the end of the test makes accept throw, which ends this thread.
		while (true) {
			try (Socket socket = peer.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				// The first line, the request, is read and ignored, and the reply is the encrypted
				// "pong" whatever was asked.
				in.readLine();
				out.println(new Connector().encrypt("pong"));
				String line;
				// Skips lines until "results_receive" arrives, answers "ok", then drains the
				// stream until the client closes it.
				while ((line = in.readLine()) != null && !"results_receive".equals(line)) {
				}
				out.println("ok");
				while (in.readLine() != null) {
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	@Test(timeout = 20000)
	public void socketConnectorReachesTheServerOfItsOwnConfig() throws Exception {
		// The connector from the config gets no port, so the peer binds
		// SocketConnector.DEFAULT_PORT for it to reach.
		try (ServerSocket peer = new ServerSocket(SocketConnector.DEFAULT_PORT)) {
			new Thread(() -> answerPong(peer)).start();
			ClientConfig config = new ClientConfig();
			config.setType("socket");
			config.setServer("localhost");
			assertEquals("pong", Connector.getConnector(config).connect("ping"));

			// A second connector is pointed at localhost port 1. The next connect must still get
			// "pong", so getConnector(config) must not take that instance's host and port.
			SocketConnector other = new SocketConnector();
			other.setHost("localhost");
			other.setPort(1);
			assertEquals("pong", Connector.getConnector(config).connect("ping"));
		}
	}
}
