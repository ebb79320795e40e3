package com.mitatec.sdk.utils;

/**
 * Form checks; each rule is the one its failure toast names.
 */
public class FormVerifyUtils {

    /** 6-16 letters, digits or underscores. */
    public static boolean checkUserName(String userName) {
        // matches needs the whole string to fit, so leading or trailing text fails.
        return userName.matches("[A-Za-z0-9_]{6,16}");
    }

    /** 6-15 characters without spaces. */
    public static boolean checkPassword(String password) {
        return password.matches("\\S{6,15}");
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean checkMobile(String mobile) {
        // The whole string must match, so spaces or a +86 prefix fail.
        return mobile.matches("1[3-9]\\d{9}");
    }

    /** A complete SMS code: 6 digits. */
    public static boolean checkCode(String code) {
        return code.matches("\\d{6}");
    }

    /** 2-15 Chinese characters, with the middle dot of minority names. */
    public static boolean checkRealName(String realName) {
        return realName.matches("[\\u4e00-\\u9fa5·]{2,15}");
    }

    /** An 18-character resident ID number whose last character is its checksum. */
    public static boolean checkCardId(String cardId) {
        if (!cardId.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // The weighted sum of the first 17 digits mod 11 picks the expected last character from
        // the table; a lowercase x is accepted.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardId.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(cardId.charAt(17));
    }
}
