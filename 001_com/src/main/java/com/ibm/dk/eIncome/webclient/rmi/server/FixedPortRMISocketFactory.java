/*
 * Supplies RMI with plain sockets and logs each outgoing port, while server sockets are kept near
 * the first port requested.
 */
package com.ibm.dk.eIncome.webclient.rmi.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class FixedPortRMISocketFactory extends RMISocketFactory {

	private int initialPort = 0;

	public Socket createSocket(String host, int port) throws IOException {
System.out.println("createSocket port : " + port);		
		return new Socket(host, port);
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		if (initialPort == 0) {
			initialPort = port;
		}
		int socketNumber = initialPort;
		// A port of 0 asks for any free port; here it becomes initialPort plus one, so 1099
		// followed by 0 gives 1100.
		if (port == 0) {
			port = ++socketNumber;
		}
		return new ServerSocket(port);
	}
}
