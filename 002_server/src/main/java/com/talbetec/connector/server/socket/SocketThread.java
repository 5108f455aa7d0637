/*
 * Thread that runs the process method of one SocketProcessor, so each connection gets its own
 * thread.
 */
package com.talbetec.connector.server.socket;

public class SocketThread extends Thread {
	SocketProcessor processor;
	public SocketThread(SocketProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void run() {
		processor.process();
	}
}
