/*
 * Validates form input with anchored regular expressions, and the ID check adds a weighted
 * checksum over the first 17 digits. Null or empty input is rejected before any pattern runs.
 */
package com.core.sdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class SDKMatchUtils {

    private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9]{6,15}$");
    /**
     * The two lookaheads require at least one letter and one digit, so "abcdef" fails while
     * "abc123" passes.
     */
    private static final Pattern NAME_MIXED = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,15}$");
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,15}$");
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    /**
     * Besides the length, limits the year to 18xx-20xx, the month to 01-12 and the day to 01-31.
     * An X in either case is allowed only as the last character.
     */
    private static final Pattern ID = Pattern.compile("^[0-9]{6}(18|19|20)[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9Xx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Account name or phone number: 6-15 letters and digits.
     */
    public static boolean matchUserName(String name) {
        return !TextUtils.isEmpty(name) && NAME.matcher(name).matches();
    }

    /**
     * New account name: 6-15 characters mixing letters and digits.
     */
    public static boolean matchNewUserName(String name) {
        return !TextUtils.isEmpty(name) && NAME_MIXED.matcher(name).matches();
    }

    /**
     * Password: 6-15 letters and digits.
     */
    public static boolean isPwd(String pwd) {
        return !TextUtils.isEmpty(pwd) && PWD.matcher(pwd).matches();
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 18-digit PRC resident ID number with a valid check digit.
     */
    public static boolean isLegalId(String id) {
        if (TextUtils.isEmpty(id) || !ID.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern guarantees the first 17 characters are digits, so each term is 0-9 times
            // its weight.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder picks the expected last character, e.g. a sum of 189 gives 189 % 11 = 2
        // and ID_CHECK[2] = 'X'. toUpperCase lets a lower-case 'x' match too.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }
}
