/*
 * Starts src/main/webapp in an embedded Jetty once for the class, and checks that
 * ConnectorClientSevice gets the same testSelectInfo reply through each client system the tests
 * name. Going by the test names, these are HTTP GET, HTTP POST, socket and web service. The last
 * test speaks the socket exchange by hand on port 9909 to check that the server closes the
 * connection after answering.
 */
package com.talbetec.connector.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talbetec.connector.client.ConnectorClientSevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConnectorClientSevice against the web app of src/main/webapp (the servlet, Axis, and the socket
 * server that SocketListener starts on its own thread) in an embedded Jetty.
 */
public class TransportTest {

	private static Server server;

	@BeforeClass
	public static void startWebApp() throws Exception {
		// One server on port 18080 under /connector serves every test and is stopped after the
		// last one.
		server = new Server(18080);
		server.setHandler(new WebAppContext("src/main/webapp", "/connector"));
		server.start();
	}

	@AfterClass
	public static void stopWebApp() throws Exception {
		server.stop();
	}

	private static void assertSelectInfo(String system) throws Exception {
		ConnectorClientSevice client = new ConnectorClientSevice(system);
		client.setOperation("testSelectInfo");
		client.setParameter("userId", "1");
		client.invoke();
		// Results are read by result index (0, the only operation) and list name.
		List<Map<String, String>> rows = client.getResultList(0, "user_info");
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ConnectorServerServiceTest.column(rows, "user_id"));
		assertEquals("name5", rows.get(4).get("user_name"));
		assertEquals("13500000000", client.getSingleValue("single_value"));
	}

	@Test
	public void httpGet() throws Exception {
		assertSelectInfo("console");
	}

	@Test
	public void httpPost() throws Exception {
		assertSelectInfo("http-post");
	}

	@Test
	public void socket() throws Exception {
		assertSelectInfo("socket");
	}

	@Test
	public void webService() throws Exception {
		assertSelectInfo("webservice");
	}

	@Test
	public void socketServerClosesTheConnectionWhenDone() throws Exception {
		try (Socket socket = new Socket("localhost", 9909)) {
			// The 5-second read timeout makes a server that keeps the connection open fail the
			// test instead of hanging it.
			socket.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println("results_receive");
			assertEquals("ok", in.readLine());
			// Null means the server closed the stream after its "ok".
			assertNull(in.readLine());
		}
	}
}
