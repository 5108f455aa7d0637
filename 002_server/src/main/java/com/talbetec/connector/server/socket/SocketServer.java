/*
 * Listens on the configured TCP port and hands each accepted connection to a new SocketThread
 * running a SocketProcessor, so clients are served in parallel. The config is loaded once, when
 * the class is initialized. stop, called from another thread, closes the listening socket, so the
 * blocked accept fails and start returns.
 */
package com.talbetec.connector.server.socket;

import com.talbetec.connector.server.config.ConfigLoader;
import com.talbetec.connector.server.config.ServerConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer {
	
	protected static ServerConfig serverConfig = ConfigLoader.getServerConfig();
	
	private volatile ServerSocket serverSocket;
	
	public void start() {
		int port = null == serverConfig ? ServerConfig.DEFAULT_PORT : serverConfig.getSocketPort();
		// A missing config or a port below 1024 falls back to 9909, so a configured port of 80
		// becomes 9909.
		port = port < 1024 ? ServerConfig.DEFAULT_PORT : port;
		try {
			System.out.println("---------------------->port:"+port);
			serverSocket = new ServerSocket(port);
			Socket socket = null;
			System.out.println("Socket Server Is Running...");
			SocketThread thread = null;
			while(true){
				socket = serverSocket.accept();
				if(null != socket){
					thread = new SocketThread(new SocketProcessor(socket));
					thread.start();
				}else{
					try {
						this.wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	/** Closes the server socket, which ends the accept loop of start. */
	public void stop() {
		try {
			if (null != serverSocket) serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		SocketServer server = new SocketServer();
		server.start();
	}
}
