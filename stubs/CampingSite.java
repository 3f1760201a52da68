/*
 * Stands in for the camping web site, which cannot be reached here. A small HTTP server on the
 * loopback address that answers with the files under a folder. ImportCamping reaches it as its
 * HTTP proxy, so each request names the whole address, the start page with no path at all.
 * Start: java stubs/CampingSite.java PORT FOLDER (port 0 takes a free one; the port is printed).
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class CampingSite {

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Camping site stand-in on port " + server.getLocalPort());
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
				// "GET http://host/path HTTP/1.1" through a proxy, "GET /path HTTP/1.1" otherwise
				String path = input.readLine().split(" ")[1].replaceFirst("^http://[^/]*", "");
				while (!input.readLine().isEmpty()) {
					// the headers are not needed
				}
				File file = new File(args[1], path.isEmpty() || path.equals("/") ? "index.html" : path);
				boolean found = file.isFile();
				byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("ISO-8859-1");
				OutputStream output = socket.getOutputStream();
				output.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				output.write(body);
			}
		}
	}
}
