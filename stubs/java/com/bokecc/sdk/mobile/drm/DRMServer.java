/*
 * Stand-in for the video cloud SDK's DRM server (com.bokecc.sdk.mobile), which no registry serves.
 * The real one decrypts protected videos for the player; this one listens on a loopback port and
 * serves a local file (?file=path) or relays a remote address (?url=address) to the player as is.
 */
package com.bokecc.sdk.mobile.drm;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;

public class DRMServer {
	private ServerSocket serverSocket;

	public void start() {
		try {
			serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException("DRM server could not listen", e);
		}
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try (Socket socket = serverSocket.accept()) {
						serve(socket);
					} catch (IOException e) {
						// closed by stop(), or a client that went away
					}
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void serve(Socket socket) throws IOException {
		String requestLine = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
		OutputStream out = socket.getOutputStream();
		String target = requestLine == null ? "" : requestLine.split(" ")[1];
		int query = target.indexOf('?');
		String param = query < 0 ? "" : target.substring(query + 1);
		InputStream in;
		if (param.startsWith("file=")) {
			in = new FileInputStream(URLDecoder.decode(param.substring(5), "UTF-8"));
		} else if (param.startsWith("url=")) {
			in = new URL(URLDecoder.decode(param.substring(4), "UTF-8")).openStream();
		} else {
			out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes("UTF-8"));
			return;
		}
		try {
			out.write("HTTP/1.0 200 OK\r\nContent-Type: video/mp4\r\n\r\n".getBytes("UTF-8"));
			byte[] buffer = new byte[16 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
	}
}
