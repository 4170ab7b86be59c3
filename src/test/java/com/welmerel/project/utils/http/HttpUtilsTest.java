package com.welmerel.project.utils.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	/** What HttpUtils makes of a server's answer with this body, sent as UTF-8. */
	private static String answerOf(String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		try {
			return new HttpUtils().makeHttpRequest("http://localhost:" + server.getAddress().getPort() + "/user.php");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLeadingByteOrderMarkIsDroppedOthersStay() throws Exception {
		assertEquals("[{\"id\":\"1\"}]", answerOf("\uFEFF[{\"id\":\"1\"}]"));
		assertEquals("0", answerOf("0"));
		assertEquals("a\uFEFFb", answerOf("a\uFEFFb"));
	}
}
