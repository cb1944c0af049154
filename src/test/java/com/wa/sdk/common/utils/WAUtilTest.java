package com.wa.sdk.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WAUtilTest {

    @Test
    public void md5HexOfKnownString() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WAUtil.getMD5Hex("abc"));
    }
}
