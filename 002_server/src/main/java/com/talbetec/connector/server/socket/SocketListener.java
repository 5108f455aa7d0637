/*
 * Ties SocketServer to the web application's life cycle: context start runs start on a new thread,
 * because start blocks while accepting connections, and context shutdown calls stop.
 */
package com.talbetec.connector.server.socket;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

public class SocketListener extends HttpServlet implements ServletContextListener {

	private static final long serialVersionUID = 1L;

	private SocketServer server;

	public SocketListener() {
		super();
	}

	@Override
	public void contextInitialized(ServletContextEvent events) {
		server = new SocketServer();
		new Thread(server::start).start();
	}

	@Override
	public void contextDestroyed(ServletContextEvent events) {
		server.stop();
	}

}
