package com.bribetor.travel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void appLoads() {
		assertEquals("旅游指南", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		assertEquals(AppApplication.class, RuntimeEnvironment.getApplication().getClass());
	}
}
