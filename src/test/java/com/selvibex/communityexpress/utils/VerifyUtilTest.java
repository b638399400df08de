/*
 * Checks VerifyUtil.isMobilePhoneNumber: eleven digits with a leading 1 and a second digit from 3
 * to 9 pass, while a second digit of 2, another first digit, ten or twelve digits, a letter or
 * null fail.
 */
package com.selvibex.communityexpress.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerifyUtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(VerifyUtil.isMobilePhoneNumber("13912345678"));
        assertTrue(VerifyUtil.isMobilePhoneNumber("19912345678"));
        assertFalse(VerifyUtil.isMobilePhoneNumber("12912345678"));
        assertFalse(VerifyUtil.isMobilePhoneNumber("23912345678"));
        assertFalse(VerifyUtil.isMobilePhoneNumber("1391234567"));
        assertFalse(VerifyUtil.isMobilePhoneNumber("139123456789"));
        assertFalse(VerifyUtil.isMobilePhoneNumber("1391234567a"));
        assertFalse(VerifyUtil.isMobilePhoneNumber(null));
    }
}
