package com.lorbevio.sdk.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * https socket factory for the Apache "https" Scheme in HttpConnection. It uses the system's default
 * SSL context (default trust store) and checks that the certificate matches the host name.
 */
public class SSLSocketFactory implements LayeredSocketFactory {

	private final javax.net.ssl.SSLSocketFactory factory;

	public SSLSocketFactory() {
		// The default factory brings the platform's default trust store and protocols.
		factory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
	}

	@Override
	public Socket createSocket() throws IOException {
		// A plain socket; connectSocket puts TLS over it once it is connected, with the host name.
		return new Socket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		Socket socket = sock != null ? sock : createSocket();
		// Binds only when a local address or port is requested; port 0 lets the system choose.
		if (localAddress != null || localPort > 0) {
			socket.bind(new InetSocketAddress(localAddress, localPort > 0 ? localPort : 0));
		}
		// The connect timeout comes from the params; 0 means wait without limit.
		socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		// Already TLS: returned as it is, without another layer or handshake.
		if (socket instanceof SSLSocket) {
			return socket;
		}
		// autoClose true: closing the TLS socket also closes the plain socket under it.
		return createSocket(socket, host, port, true);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		// The host passed here is the name the certificate has to match.
		SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
		// "HTTPS" makes the handshake fail when the certificate does not name this host.
		SSLParameters sslParameters = sslSocket.getSSLParameters();
		sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		sslSocket.setSSLParameters(sslParameters);
		// Handshaking here makes certificate and host name errors surface from connectSocket as
		// IOException, not on the first read.
		sslSocket.startHandshake();
		return sslSocket;
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		return sock instanceof SSLSocket;
	}
}
