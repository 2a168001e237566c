/*
 * Checks that the log-backed sender reports success for each send overload, and that it returns
 * false rather than throwing on an empty identity.
 */
package com.melnelor.bdf.base.common.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DefaultLogMessageSenderTest {

    private final LogMessageSender sender = new DefaultLogMessageSender();

    @Test
    public void sendsThroughTheLog() {
        assertTrue(sender.send("tom", "hello"));
        assertTrue(sender.send(Arrays.asList("tom", "ann"), "hello"));
        assertTrue(sender.send("tom@example.com", "Tom", "greeting", "hello"));
    }

    @Test
    public void sendWithEmptyIdentityFails() {
        // An empty recipient is rejected through the return value.
        assertFalse(sender.send("", "Tom", "greeting", "hello"));
    }
}
