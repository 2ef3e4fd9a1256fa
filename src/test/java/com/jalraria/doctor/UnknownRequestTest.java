package com.jalraria.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONObject;
import org.junit.Test;

/** A request whose funcid the server doesn't know takes the app's error path: no result, the server's message shown. */
public class UnknownRequestTest extends AppTest {

	@Test
	public void unknownFuncidShowsTheServersMessage() throws Exception {
		Activity main = login();
		String[] answer = {"unset"};
		// the way every job posts: off the main thread, through the app's request code
		Thread request = new Thread(() -> {
			try {
				answer[0] = ConnectManager.postJson(main, ApiInterface.getURL(), new JSONObject().put("funcid", 99999), true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		request.start();
		request.join();
		settle();
		assertNull(answer[0]);
		assertEquals("不支持的接口：99999", toast());
	}
}
