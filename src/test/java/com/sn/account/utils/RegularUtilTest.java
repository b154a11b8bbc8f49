// The input rules the account screens rest on.
package com.sn.account.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegularUtilTest {
	@Test
	public void accountFieldRules() {
		// User names run from 4 to 20 characters: "ab_1" has 4 and the second has 20. Three
		// characters, 21 characters or a hyphen fail.
		assertTrue(RegularUtil.isUser("ab_1") && RegularUtil.isUser("a2345678901234567890"));
		assertFalse(RegularUtil.isUser("abc") || RegularUtil.isUser("a23456789012345678901") || RegularUtil.isUser("ab-c"));
		// Passwords are 6 to 15 letters or digits. Five characters, 16 characters or an underscore
		// fail.
		assertTrue(RegularUtil.isPwd("abc123") && RegularUtil.isPwd("A23456789012345"));
		assertFalse(RegularUtil.isPwd("ab123") || RegularUtil.isPwd("a234567890123456") || RegularUtil.isPwd("abc_123"));
		// Display names take Chinese, letters, digits and underscore. An empty name or a space
		// fails.
		assertTrue(RegularUtil.isUsername("学员_A1"));
		assertFalse(RegularUtil.isUsername("") || RegularUtil.isUsername("学 员"));
		// Eleven digits pass. Ten digits or a leading 2 fail.
		assertTrue(RegularUtil.isMobileNO("13912345678"));
		assertFalse(RegularUtil.isMobileNO("1391234567") || RegularUtil.isMobileNO("23912345678"));
		// An address passes with a dotted domain. A missing domain, a space or a missing @ fail.
		assertTrue(RegularUtil.isEmail("a.b@mail.example.com"));
		assertFalse(RegularUtil.isEmail("ab@") || RegularUtil.isEmail("a b@x.com") || RegularUtil.isEmail("ab.example.com"));
		// checkEmoji is true for text without emoji. A surrogate-pair emoji or U+2600 makes it
		// false.
		assertTrue(RegularUtil.checkEmoji("学员abc"));
		assertFalse(RegularUtil.checkEmoji("hi\uD83D\uDE00") || RegularUtil.checkEmoji("\u2600"));
	}
}
