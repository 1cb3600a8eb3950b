/*
 * Tests the gcm library's helpers against a local HTTP server that answers only callers passing
 * basic auth. It also checks that AESCipher round-trips text and reports a bad key. The server
 * echoes the user, method, URI and body it received, so each assertion shows exactly what the
 * library sent. Every test gets a fresh server on port 8088, which the URLs in the tests name, and
 * the server is stopped after the test. The asynchronous HttpClient calls are awaited one at a
 * time through ContentServerTest.waitFor.
 */
package com.jalvivo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calvato.hd.ContentServerTest;
import com.jalvivo.gcm.bc.AESCipher;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmLibraryTest {
	private HttpServer server;

	/** Answers "<user> <method> <path> <body>" to callers that pass basic auth. */
	@Before
	public void startServer() throws Exception {
		// Port 8088 is also ContentServer's port, so the two can't be running at once.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
		// Reached only after the authenticator accepts. getRequestURI keeps the query string, so a
		// GET echoes "/items?q=..." followed by an empty body.
		server.createContext("/", exchange -> {
			byte[] reply = (exchange.getPrincipal().getUsername() + " " + exchange.getRequestMethod() + " "
					+ exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}).setAuthenticator(new BasicAuthenticator("apps") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return user.equals("administrator") && password.equals("PASSWORD_PLACEHOLDER");
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void aesDecryptGivesBackWhatEncryptTook() {
		// A 16-character key and Vietnamese text, so the round trip also covers multibyte UTF-8.
		String secret = AESCipher.AESFastEncrypt("Xin chào, thế giới", "0123456789abcdef");
		// AESFastEncrypt reports failure by returning the string "false", as the 17-character key
		// below shows.
		assertNotEquals("false", secret);
		assertEquals("Xin chào, thế giới", AESCipher.AESFastDecrypt(secret, "0123456789abcdef"));
		// rsaEncrypt is tied to AESFastEncrypt with the same key argument, so changing either must
		// keep the two in step.
		assertEquals(AESCipher.AESFastEncrypt("hello", ""), Utils.rsaEncrypt("hello"));
		assertEquals("hello", AESCipher.AESFastDecrypt(Utils.rsaEncrypt("hello"), ""));
		assertEquals("false", AESCipher.AESFastEncrypt("hello", "0123456789abcdefg"));
	}

	@Test
	public void postJSONStringFromURLbyparamsPostsTheFormWithBasicAuth() throws Exception {
		// The expected body shows form encoding: the space becomes '+' and '&' becomes %26, so "a
		// b&c" is sent as a+b%26c.
		assertEquals("administrator POST /form name=Lan&text=a+b%26c",
				Utils.postJSONStringFromURLbyparams("http://apps-server.example:8088/form", Arrays.asList(
						new BasicNameValuePair("name", "Lan"), new BasicNameValuePair("text", "a b&c"))));
	}

	@Test
	public void pasrseUrlPostsTheEncodedTextAndGivesEmptyWithoutServer() throws Exception {
		// Base64 of "hello world?" is aGVsbG8gd29ybGQ/, URL-encoded aGVsbG8gd29ybGQ%2F
		assertEquals("administrator POST /parse aGVsbG8gd29ybGQ%2F",
				Utils.pasrseUrl("http://apps-server.example:8088/parse", "hello world?"));
		// The credentials go only to the host that pasrseUrl called, not to another that asks.
		assertEquals(401, ((HttpURLConnection) new URL("http://localhost:8088/parse").openConnection())
				.getResponseCode());
		// With the server gone, pasrseUrl answers with an empty string rather than throwing.
		server.stop(0);
		assertEquals("", Utils.pasrseUrl("http://apps-server.example:8088/parse", "hello world?"));
	}

	@Test
	public void httpClientCallsTheAppsServerWithBasicAuth() throws Exception {
		// The paths "items" and "notes" are relative, so the client resolves them against its own
		// base URL.
		HttpClient client = new HttpClient();
		StringBuilder replies = new StringBuilder();
		// Failures are appended too, so a failing call still ends the wait and shows up as "failed
		// <status>" in the final comparison.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				replies.append(new String(body, StandardCharsets.UTF_8)).append('\n');
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				replies.append("failed ").append(statusCode).append('\n');
			}
		};
		// "mèo" goes out as UTF-8, giving m%C3%A8o.
		RequestParams params = new RequestParams("q", "mèo");
		client.get("items", params, handler);
		// Each call waits for its reply before the next is sent, so the lines arrive in call
		// order.
		ContentServerTest.waitFor(() -> replies.length() > 0);
		client.post("items", params, handler);
		// split drops trailing empty strings, so "a\nb\n" counts as 2 replies.
		ContentServerTest.waitFor(() -> replies.toString().split("\n").length == 2);
		client.post(RuntimeEnvironment.getApplication(), "notes", "ghi chu", handler);
		ContentServerTest.waitFor(() -> replies.toString().split("\n").length == 3);
		// The GET line ends in a space because the echo joins an empty body.
		assertEquals("administrator GET /items?q=m%C3%A8o \n"
				+ "administrator POST /items q=m%C3%A8o\n"
				+ "administrator POST /notes ghi chu\n", replies.toString());
	}
}
