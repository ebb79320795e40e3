/*
 * Checks the SDK's static helpers with fixed inputs: the form rules of FormVerifyUtils, the age
 * DateUtils takes from an ID number, its play-time window, and CommonUtils' MD5 and request
 * signature. Only the age case reads the clock, and it builds its birth dates from today so it
 * holds on any day.
 */
package com.mitatec.sdk.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void formRules() {
        // User names of 5 and 17 characters fail and a 7-character one with an underscore and
        // digits passes, so the accepted length lies between those bounds.
        assertFalse(FormVerifyUtils.checkUserName("abcde"));
        assertTrue(FormVerifyUtils.checkUserName("abc_123"));
        assertFalse(FormVerifyUtils.checkUserName("abcdefghijklmnopq"));
        // Six digits pass; sixteen are too long, and a space fails even at an accepted length.
        assertTrue(FormVerifyUtils.checkPassword("123456"));
        assertFalse(FormVerifyUtils.checkPassword("1234567890123456"));
        assertFalse(FormVerifyUtils.checkPassword("abc 123"));
        // Eleven digits starting with 13 pass; ten digits, or a second digit of 2, fail.
        assertTrue(FormVerifyUtils.checkMobile("13912345678"));
        assertFalse(FormVerifyUtils.checkMobile("1391234567"));
        assertFalse(FormVerifyUtils.checkMobile("12912345678"));
        assertTrue(FormVerifyUtils.checkCode("012345"));
        assertFalse(FormVerifyUtils.checkCode("01234"));
        // Two Chinese characters pass; one character, or Latin letters, fail.
        assertTrue(FormVerifyUtils.checkRealName("张三"));
        assertFalse(FormVerifyUtils.checkRealName("张"));
        assertFalse(FormVerifyUtils.checkRealName("Tom"));
        // These two numbers differ only in the last character, so the check character is verified;
        // a lowercase x is accepted as that character.
        assertTrue(FormVerifyUtils.checkCardId("110101199001011237"));
        assertFalse(FormVerifyUtils.checkCardId("110101199001011238"));
        assertTrue(FormVerifyUtils.checkCardId("11010119900101004x"));
    }

    @Test
    public void cardAgeCountsWholeYears() {
        Calendar now = Calendar.getInstance();
        // Birth date exactly 18 years before today, set after a six-character prefix; on the
        // birthday itself the holder already counts as 18.
        String today = String.format("%04d%02d%02d", now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, DateUtils.getCardAge("110101" + today + "1234"));
        // A birthday falling tomorrow leaves the holder a day short, so the age is 17: only whole
        // years count.
        now.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = String.format("%04d%02d%02d", now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, DateUtils.getCardAge("110101" + tomorrow + "1234"));
        assertEquals(0, DateUtils.getCardAge("abc"));
    }

    @Test
    public void minorsMayPlayOnlyFridayToSundayFrom20To21() {
        Calendar c = Calendar.getInstance();
        // set keeps the seconds of now; the cases cover the window's edges, where 20:00 passes and
        // 19:59 and 21:00 are refused.
        c.set(2026, Calendar.DECEMBER, 11, 20, 30); // Friday
        assertFalse(DateUtils.isForbidTime(c));
        c.set(2026, Calendar.DECEMBER, 13, 20, 0); // Sunday
        assertFalse(DateUtils.isForbidTime(c));
        c.set(2026, Calendar.DECEMBER, 13, 21, 0);
        assertTrue(DateUtils.isForbidTime(c));
        c.set(2026, Calendar.DECEMBER, 13, 19, 59);
        assertTrue(DateUtils.isForbidTime(c));
        c.set(2026, Calendar.DECEMBER, 10, 20, 30); // Thursday
        assertTrue(DateUtils.isForbidTime(c));
    }

    @Test
    public void paramsSignIsOrderFreeKeyedMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonUtils.md5("123456"));
        // The two maps hold the same pairs inserted in opposite orders. The expected sign is the
        // MD5 of the pairs sorted by key, joined as k=v with &, then &key= and the key, so both
        // maps must sign alike.
        Map<String, String> a = new HashMap<>();
        a.put("appId", "5001");
        a.put("b", "2");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("b", "2");
        b.put("appId", "5001");
        assertEquals(CommonUtils.md5("appId=5001&b=2&key=k1"), CommonUtils.getParamsSign(a, "k1"));
        assertEquals(CommonUtils.getParamsSign(a, "k1"), CommonUtils.getParamsSign(b, "k1"));
        // The signing must not add the key to the caller's map.
        assertEquals(2, a.size());
    }
}
