/*
 * Drives GstatClient against a LocalGstatServer inside a headless libGDX app. The callback puts
 * each answer into a blocking queue, as "code json" text for a response or as the Throwable for a
 * failure. next() waits up to ten seconds and returns null on timeout, so a missing answer fails
 * an assertion instead of hanging the test.
 */
package com.dralevia.robotopia.managers;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonValue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import gstat.LocalGstatServer;
import org.json.JSONObject;
import org.junit.Test;

public class GstatClientTest {
	private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
	private final GstatClient.ResponseCallback callback = new GstatClient.ResponseCallback() {
		@Override
		public void handle(JsonValue response, int code) {
			answers.add(code + " " + response.toJson(com.badlogic.gdx.utils.JsonWriter.OutputType.json));
		}

		@Override
		public void failed(Throwable t) {
			answers.add(t);
		}
	};

	private Object next() throws InterruptedException {
		return answers.poll(10, TimeUnit.SECONDS);
	}

	/** Requests reach the local server and answers come back on the libGDX thread; a dead server reports failure. */
	@Test
	public void talksToGameServerAndReportsFailure() throws Exception {
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		// Port 0 lets the server pick a free port; getBaseUrl then gives the address the client is
		// pointed at.
		LocalGstatServer server = new LocalGstatServer(0, null);
		server.start();
		try {
			GstatClient.setBaseUrl(server.getBaseUrl());
			GstatClient client = new GstatClient();
			client.loadData("nobody", "a@b.c", callback);
			assertEquals("200 {\"loaded\":false}", next());

			client.logGlobalEvents(new JSONObject().put("on_pause_1", new JSONObject().put("register_time", 7)),
					new JSONObject().put("app_token", "t"), callback);
			assertTrue(((String) next()).startsWith("200 {"));
			// The server keeps each batch it receives, so the first one still holds register_time
			// 7 as sent.
			assertEquals(7, server.getEventBatches().get(0).getJSONObject("on_pause_1").getInt("register_time"));

			// Binding port 0 and closing at once yields a port with nothing listening, so the
			// request fails and failed() queues a Throwable.
			java.net.ServerSocket closed = new java.net.ServerSocket(0);
			closed.close();
			GstatClient.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort());
			client.requestServerTime(callback);
			assertTrue(next() instanceof Throwable);
		} finally {
			// Runs even when an assertion fails, so the server and app never outlive the test.
			server.stop();
			app.exit();
		}
	}
}
