/*
 * Pairs an item with a precomputed initial and byte sort key, so sorting a list of wrappers needs
 * no re-encoding. compareTo ranks first by initial and then by unsigned key bytes.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * Wraps an item with the initial of its Chinese text, for lists grouped and sorted by pinyin.
 * firstChar is an upper-case letter, or '#' when the text does not start with a letter or a common
 * Chinese character. Sorting puts the letters in order and '#' last, and within one letter follows
 * the pinyin order of the text. Made by CNPinyinFactory.
 */
public class CNPinyin<T extends CN> implements Comparable<CNPinyin<T>>, Serializable {

    private static final long serialVersionUID = 1L;

    public final T data;

    private final char firstChar;

    /**
     * Sort key of the text: its GB2312 bytes, which follow pinyin order for common characters.
     */
    private final byte[] sortKey;

    CNPinyin(T data, char firstChar, byte[] sortKey) {
        this.data = data;
        this.firstChar = firstChar;
        this.sortKey = sortKey;
    }

    public char getFirstChar() {
        return firstChar;
    }

    @Override
    public int compareTo(CNPinyin<T> other) {
        // '#' is below 'A' in char order, so it is special-cased to land after every letter.
        if (firstChar != other.firstChar) {
            if (firstChar == '#') {
                return 1;
            }
            if (other.firstChar == '#') {
                return -1;
            }
            return firstChar < other.firstChar ? -1 : 1;
        }
        int length = Math.min(sortKey.length, other.sortKey.length);
        for (int i = 0; i < length; i++) {
            // Masking with 0xff compares bytes as 0 to 255. Read as signed, a byte of 0xB0 would
            // be -80 and sort before an ASCII letter such as 0x41 (65).
            int a = sortKey[i] & 0xff;
            int b = other.sortKey[i] & 0xff;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        // When one key is a prefix of the other, the shorter key comes first: lengths 2 and 3 give
        // -1.
        return sortKey.length - other.sortKey.length;
    }
}
