/*
 * Checks IsId.IDCardValidate, which gives an empty string for a valid ID number and otherwise the
 * message of the rule it breaks: length, digits, birth date, region code or check digit.
 */
package com.selvibex.communityexpress.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IsIdTest {

    @Test
    public void validNumbersGiveNoMessage() throws Exception {
        assertEquals("", IsId.IDCardValidate("11010519491231002X"));
        assertEquals("", IsId.IDCardValidate("11010519491231002x"));
        // The 15-digit form, with its two-digit year, is accepted too.
        assertEquals("", IsId.IDCardValidate("110105491231002"));
    }

    @Test
    public void eachFailingRuleGivesItsMessage() throws Exception {
        assertEquals("身份证号码长度应该为15位或18位。", IsId.IDCardValidate("1101051949123100"));
        assertEquals("身份证号码除最后一位外都应为数字。", IsId.IDCardValidate("1101051949123100AX"));
        assertEquals("身份证出生日期无效。", IsId.IDCardValidate("110105194913310021"));
        // A birth year in the future counts as an invalid date, just as month 13 does above.
        assertEquals("身份证出生日期无效。", IsId.IDCardValidate("110105294912310021"));
        assertEquals("身份证地区编码错误。", IsId.IDCardValidate("991105194912310028"));
        // This is the valid number from above with 1 in place of its check digit X.
        assertEquals("身份证号码校验位错误。", IsId.IDCardValidate("110105194912310021"));
    }
}
