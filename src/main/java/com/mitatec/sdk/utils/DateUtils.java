package com.mitatec.sdk.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * True when minors may not play now: they may play only on Friday, Saturday and Sunday from 20:00
     * to 21:00. Statutory holidays are not known here.
     */
    public static boolean isForbidTime() {
        return isForbidTime(Calendar.getInstance());
    }

    static boolean isForbidTime(Calendar now) {
        // Example: Saturday 20:30 gives false (play allowed); Saturday 21:00 or Monday 20:30 gives
        // true.
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        return !(weekend && now.get(Calendar.HOUR_OF_DAY) == 20);
    }

    /** Age in whole years from the birth date (yyyyMMdd at 6-14) of an 18-character ID number; 0 if unreadable. */
    public static int getCardAge(String cardId) {
        // The first 14 characters must be digits; anything else gives 0.
        if (!cardId.matches("\\d{14}.*")) {
            return 0;
        }
        int year = Integer.parseInt(cardId.substring(6, 10));
        int monthDay = Integer.parseInt(cardId.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // MONTH is 0-based, hence + 1. Compared as MMdd: born 0615 and today 0614 means the
        // birthday is still ahead, so one year is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
