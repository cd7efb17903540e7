package com.bribetor.travel;

import static org.junit.Assert.assertEquals;

import com.bribetor.travel.api.ApiClient;
import com.bribetor.travel.bean.ResponseObject;

import org.junit.Test;

public class SmokeTest extends ServerTestCase {
	@Test
	public void serverAnswers() throws Exception {
		ResponseObject r = new ApiClient().getWelocomeInfo("1.0");
		assertEquals("true", r.getSuccess());
		assertEquals("0", r.getData().get("isUpdate"));
	}
}
