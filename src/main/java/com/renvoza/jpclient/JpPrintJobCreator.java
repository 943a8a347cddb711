package com.renvoza.jpclient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Creates network (LPD) or native print jobs, and finds servers with a UDP discovery request.
 */
public final class JpPrintJobCreator {
	
	private static final int JP_BROADCASTPORT = 5309; 
	/**
	 * Replies are read on this fixed local port. If the port is already bound, for example by
	 * another discovery in progress, enumJpServers returns an empty list.
	 */
	private static final int JP_CLIENTPORT = 12348;	
	
	/**
	 * The wait loop clears this every 250 ms. Discovery ends after the first 250 ms period in
	 * which nothing sets it back to 1. The receive thread sets it, so it is volatile.
	 */
	volatile int bHostStatus;

	/**
	 * Returns null when the server can't be reached.
	 */
	public final JpPrintJob createPrintJob( String LPDPrinter, int LPDPort ) {
		JpNetworkPrintJob job = new JpNetworkPrintJob( LPDPrinter, LPDPort );
		return job.socket == null ? null : job;
	}
	
	public final JpPrintJob createPrintJob( String LPDPrinter ) {
		return createPrintJob( LPDPrinter, JpNetworkPrintJob.DEFAULT_PORT );
	}
	
	public final JpPrintJob createPrintJob() {
		return new JpNativePrintJob();
	}
	
/*
 * Sends a server discovery request and collects the servers that answer
 * while the receive thread keeps reporting activity. The request is
 * broadcast, or sent to the host that the jpclient.broadcast property names.
 */

	public final JpServerList enumJpServers() {
		JpServerList jpservers = new JpServerList();
		InetAddress bcastaddr;
		try {
			bcastaddr = InetAddress.getByName( System.getProperty( "jpclient.broadcast", "255.255.255.255" ) );
		} catch (UnknownHostException e) { return( jpservers ); }

		InetAddress localaddr;
		try {
			localaddr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) { return( jpservers ); }

		String localname = localaddr.getHostName();
		String enuminfo = "JPDIRSRV" + " " + localname;

		// The request is copied into a 128-byte buffer, one low byte per char. "JPDIRSRV " takes 9
		// bytes, so a host name longer than 119 characters makes getBytes throw.
		byte[] enumbytes = new byte[128];
		enuminfo.getBytes( 0, enuminfo.length(), enumbytes, 0 );
		DatagramPacket enumPacket = new DatagramPacket( enumbytes, enuminfo.length(), bcastaddr, JP_BROADCASTPORT );

		DatagramSocket enumSocket = null;
		try {
			enumSocket = new DatagramSocket(JP_CLIENTPORT);
			enumSocket.send(enumPacket);
		} catch (SocketException se) {
			// cannot establish JP_CLIENTPORT for listening to responses, or cannot send packet
			if (enumSocket != null) enumSocket.close();
			return ( jpservers );
		} catch (IOException ioe) {
			// cannot send packet
			enumSocket.close();
			return ( jpservers );
		}

		// The receive thread reads replies from the same socket into jpservers while this method
		// waits.
		new JpRecvThread( enumSocket, jpservers, this );

		try {
			Thread.sleep(250);
		} catch (InterruptedException ie) { }

		while ( (bHostStatus) == 1 ) {
			bHostStatus = 0;
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) { }
		}
		Thread.yield();

/*
	QUIT command		(sent to its own listener to stop it)
*/

		String quitInfo = "QUIT";
		// QUIT goes to this host's own client port, so the receive thread reading enumSocket gets
		// it and can stop.
		byte[] quitbytes = new byte[128];
		quitInfo.getBytes( 0, quitInfo.length(), quitbytes, 0 );
		DatagramPacket quitPacket = new DatagramPacket( quitbytes, quitInfo.length(), localaddr, JP_CLIENTPORT );
		try {
			enumSocket.send(quitPacket);
		} catch (IOException ioe2) {
			// write failed
		}

		// Gives the receive thread time to handle QUIT before the socket is closed under it.
		try {
			Thread.sleep(250);
		} catch (InterruptedException ie) { }

/*
	Make sure no listeners waiting (may have been blocked)
*/
		enumSocket.close();

		return jpservers;
	}
}
