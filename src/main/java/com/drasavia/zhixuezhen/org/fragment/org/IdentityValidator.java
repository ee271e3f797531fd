/*
 * Validates a number in three steps: a pattern check on its shape, a strict calendar check on the
 * eight-digit birth date, and a weighted mod-11 sum compared with the final character.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident identity card number: 18 characters, a real birth date and the
 * GB 11643 check character at the end.
 */
public class IdentityValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String identity) {
        // The pattern also requires the first 17 characters to be digits, so each charAt minus '0'
        // is always 0 to 9.
        if (identity == null || !identity.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        if (!isValidBirthDate(identity.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weights add up to 100, so the sum is at most 900 and cannot overflow.
            sum += (identity.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder picks the expected character: 0 needs '1' and 2 needs 'X'; a lowercase x
        // is accepted.
        return Character.toUpperCase(identity.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private static boolean isValidBirthDate(String birth) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects a date such as February 30 instead of rolling it into March;
        // future dates and years before 1900 also fail.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            return !date.after(new Date()) && Integer.parseInt(birth.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
