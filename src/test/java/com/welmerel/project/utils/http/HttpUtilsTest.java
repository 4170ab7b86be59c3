/*
 * Checks that HttpUtils drops byte order marks at the very start of a body, here one or two of
 * them, and keeps any mark found later in the body.
 */
package com.welmerel.project.utils.http;

import static org.junit.Assert.assertEquals;

import com.welmerel.project.AppHarness;

import org.junit.Test;

public class HttpUtilsTest extends AppHarness {

	/** What HttpUtils makes of a server's answer with this body, sent as UTF-8. */
	private static String answerOf(String body) throws Exception {
		// The one-element array lets the lambda hand back the answer, since a captured local
		// variable must be effectively final.
		String[] answer = new String[1];
		withServerAnswering(body, () -> answer[0] = new HttpUtils().makeHttpRequest("http://localhost/user.php"));
		return answer[0];
	}

	@Test
	public void aLeadingByteOrderMarkIsDroppedOthersStay() throws Exception {
		assertEquals("[{\"id\":\"1\"}]", answerOf("\uFEFF[{\"id\":\"1\"}]"));
		assertEquals("0", answerOf("0"));
		assertEquals("a\uFEFFb", answerOf("a\uFEFFb"));
		assertEquals("0", answerOf("\uFEFF\uFEFF0"));
	}
}
