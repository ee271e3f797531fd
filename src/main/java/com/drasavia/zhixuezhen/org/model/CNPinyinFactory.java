/*
 * Turns items into CNPinyin wrappers. Each item gets an initial from its first character and a
 * GB2312 sort key from its whole text. createCNPinyinList loops over the items, while
 * createCNPinyin and initialOf do the per-item work; all state is static and constant.
 */
package com.drasavia.zhixuezhen.org.model;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds CNPinyin wrappers. The initial of a Chinese character comes from its place in GB2312,
 * whose level-1 characters (the 3755 common ones) are ordered by pinyin; rarer characters get '#'.
 */
public class CNPinyinFactory {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * GB2312 codes where each initial starts, in the order of LETTERS; the last entry is the end
     * of the level-1 characters. No pinyin starts with I, U or V.
     */
    private static final int[] BOUNDARIES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA
    };

    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'W', 'X', 'Y', 'Z'
    };

    /**
     * One wrapper per item, in the order given; sort the result for pinyin order.
     */
    public static <T extends CN> List<CNPinyin<T>> createCNPinyinList(List<T> items) {
        // A null list gives an empty list rather than null, and the items keep their order.
        List<CNPinyin<T>> list = new ArrayList<>(items == null ? 0 : items.size());
        if (items != null) {
            for (T item : items) {
                list.add(createCNPinyin(item));
            }
        }
        return list;
    }

    private static <T extends CN> CNPinyin<T> createCNPinyin(T item) {
        // Null text counts as empty and outer spaces are trimmed. An empty result therefore gets
        // '#' and an empty key, which sorts first among the '#' items.
        String text = item.chinese() == null ? "" : item.chinese().trim();
        char first = text.length() == 0 ? '#' : initialOf(text.charAt(0));
        // Upper-casing makes Latin text sort case-insensitively; initialOf does its own
        // upper-casing for the initial.
        byte[] key = text.toUpperCase(Locale.US).getBytes(GB2312);
        return new CNPinyin<>(item, first, key);
    }

    private static char initialOf(char c) {
        // ASCII input: letters become upper case, so 'b' gives 'B', while digits and punctuation
        // give '#'.
        if (c < 0x80) {
            char upper = Character.toUpperCase(c);
            return upper >= 'A' && upper <= 'Z' ? upper : '#';
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character that does not encode to exactly two GB2312 bytes gets '#'.
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < BOUNDARIES[0] || code >= BOUNDARIES[BOUNDARIES.length - 1]) {
            return '#';
        }
        // Scans from the last boundary down, so the first boundary not above code picks the
        // letter; a code equal to BOUNDARIES[2] gives LETTERS[2], 'C'.
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= BOUNDARIES[i]) {
                return LETTERS[i];
            }
        }
        return '#';
    }
}
