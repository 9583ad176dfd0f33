/*
 * Pins Validator.isEmail and Validator.isMobile with accepted and rejected samples, one test per
 * method.
 */
package com.jalratix.bioonnews.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-up form's checks: an email with a dotted domain, a mainland mobile of 11 digits starting with 1. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void emailNeedsNameAtAndDottedDomain() {
        // A dot and a plus in the name part are accepted. A domain without a dot, a missing @, an
        // empty name, a space and the empty string are all rejected.
        assertTrue(Validator.isEmail("zhang.san+m@mail.example.cn"));
        assertFalse(Validator.isEmail("zhangsan@mail"));
        assertFalse(Validator.isEmail("zhangsan.mail.example"));
        assertFalse(Validator.isEmail("@mail.example"));
        assertFalse(Validator.isEmail("zhang san@mail.example"));
        assertFalse(Validator.isEmail(""));
    }

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        // 10 and 12 digits, a leading 2, a letter and a leading space all fail, so the input is
        // not trimmed before the check.
        assertTrue(Validator.isMobile("13812345678"));
        assertFalse(Validator.isMobile("1381234567"));
        assertFalse(Validator.isMobile("138123456789"));
        assertFalse(Validator.isMobile("23812345678"));
        assertFalse(Validator.isMobile("1381234567a"));
        assertFalse(Validator.isMobile(" 13812345678"));
    }
}
