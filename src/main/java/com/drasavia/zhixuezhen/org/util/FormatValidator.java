/*
 * Checks typed text against precompiled regular expressions; each method rejects null or empty
 * text through TextUtils.isEmpty before matching.
 */
package com.drasavia.zhixuezhen.org.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Format checks for what users type into the account and profile forms.
 */
public class FormatValidator {

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Landline or mobile: optional area code with an optional dash, then 7 or 8 digits, or a
     * mobile number.
     */
    private static final Pattern PHONE = Pattern.compile("^((0\\d{2,3}-?)?\\d{7,8}|1[3-9]\\d{9})$");

    /**
     * 6 to 16 characters of letters, digits and ASCII punctuation, no spaces.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");

    /**
     * The part after @ must end with a dot and two or more letters, so a domain with no dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * 1 to 20 Chinese characters, letters, digits or underscores.
     */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}$");

    public static boolean isValidMobile(String mobile) {
        // matches() tests the whole string, so a valid number with a trailing space fails.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidPhone(String phone) {
        // The landline branch takes an area code of 0 plus 2 or 3 digits, so a 3-digit area code
        // followed by 8 digits passes both with and without the dash.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        // The range \x21-\x7e leaves out the space and every non-ASCII character, so a password
        // containing a Chinese character fails.
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean isValidNickName(String nickName) {
        // Each character in the range counts once toward the limit, so 20 Chinese characters pass
        // and 21 fail.
        return !TextUtils.isEmpty(nickName) && NICK_NAME.matcher(nickName).matches();
    }
}
