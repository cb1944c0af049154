package com.wa.sdk.wa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsNewestWithinLimitAndPollMovesPastFailedUntilResend() throws Exception {
        EventCache cache = EventCache.create(folder.newFolder("event"));
        cache.setLimit(2);
        cache.add("a");
        cache.add("b");
        cache.add("c");
        assertEquals("b", cache.poll());
        cache.onSent(false);
        assertEquals("c", cache.poll());
        cache.onSent(true);
        assertNull(cache.poll());
        cache.resend();
        assertEquals("b", cache.poll());
        assertEquals("b", EventCache.create(new java.io.File(folder.getRoot(), "event")).poll());
    }
}
