/*
 * Checks that MD5.MD5Encode gives the 32-character lowercase hex digest for ASCII and Chinese
 * input, with leading zeros kept as in the "363" case.
 */
package com.obtanor.yunshangshu.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void lowercaseHexOfUtf8BytesWithLeadingZerosKept() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Encode("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.MD5Encode("a"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.MD5Encode("363"));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5.MD5Encode("密码"));
    }
}
