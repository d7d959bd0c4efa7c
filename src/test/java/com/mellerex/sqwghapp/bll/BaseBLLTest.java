package com.mellerex.sqwghapp.bll;

import static org.junit.Assert.assertEquals;

import com.mellerex.sqwghapp.AppTestSupport;
import com.mellerex.sqwghapp.common.NetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;

/** The wire protocol's failure codes (the expired session, -1, is covered by HomeJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class BaseBLLTest {

	@Test
	public void aReplyThatDoesNotDecryptGivesCode4() throws Exception {
		StubServer server = AppTestSupport.startServer();
		try {
			AppTestSupport.login();
			// this service answers in plain text, as the app's no-key calls expect
			assertEquals(4, BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "ParameterService/getOrgList",
					new HashMap<String, Object>()).getResponseCode());
		} finally {
			server.stop();
		}
	}
}
