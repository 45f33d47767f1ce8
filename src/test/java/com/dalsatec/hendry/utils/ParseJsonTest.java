/*
 * Checks three paths through ParseJson: status text from a reply, lenient reading of JSON into
 * models, and a model written out and read back.
 */
package com.dalsatec.hendry.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.dalsatec.hendry.entity.News;
import com.dalsatec.hendry.entity.Status;

public class ParseJsonTest {

	@Test
	public void statusTextIsTheServersMessageOrTheRawTextNeverNull() {
		// A bare success gives a fixed message, and an error gives its errorMessage; an unknown
		// field such as extra is ignored.
		assertEquals("操作成功", ParseJson.getStatusAsString("{\"status\":\"success\"}"));
		assertEquals("密码错误", ParseJson.getStatusAsString("{\"status\":\"error\",\"errorMessage\":\"密码错误\",\"extra\":1}"));
		// An error with no message, text that is not JSON, and null give the raw text or "", never
		// null.
		assertEquals("{\"status\":\"error\"}", ParseJson.getStatusAsString("{\"status\":\"error\"}"));
		assertEquals("not json", ParseJson.getStatusAsString("not json"));
		assertEquals("", ParseJson.getStatusAsString(null));
	}

	@Test
	public void modelsAreReadLenientlyAndUnreadableTextGivesNull() {
		Status status = ParseJson.getStatusAsModel("{\"status\":\"error\",\"code\":\"409\",\"unknown\":true}");
		assertEquals("409", status.getCode());
		News[] news = ParseJson.parse("[{\"title\":\"t\",\"more\":\"x\"}]", News[].class);
		assertEquals("t", news[0].getTitle());
		// An object where an array is expected gives null rather than throwing.
		assertNull(ParseJson.parse("{}", News[].class));
		assertNull(ParseJson.parse(null, News[].class));
		assertNull(ParseJson.getStatusAsModel("<html>"));
	}

	@Test
	public void aModelWrittenOutReadsBackTheSame() {
		Status status = new Status();
		status.setStatus("success");
		status.setCode("200");
		Status back = ParseJson.getStatusAsModel(ParseJson.getObjectJackson(status));
		assertEquals("success", back.getStatus());
		assertEquals("200", back.getCode());
	}
}
