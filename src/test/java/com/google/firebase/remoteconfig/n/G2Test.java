/*
 * Checks that g_2 reads and writes protobuf wire bytes without loss. Each test joins the byte
 * fragments below with concat and parses the result with g_2.F().parseFrom. It then compares the
 * answers of E, C and D and the toByteArray output against the input. The cases are a full message
 * that includes a field g_2 does not declare, a merge of two parsed messages through a builder,
 * and a parse that stops on a truncated field.
 */
package com.google.firebase.remoteconfig.n;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.InvalidProtocolBufferException;
import org.junit.Test;

public class G2Test {
    // Field 1 int32 150, field 2 fixed64 0x0102030405060708, field 3 strings "hi" and "yo",
    // and field 5 (unknown to g_2) varint 1.
    private static final byte[] D = {8, (byte) 0x96, 1};
    private static final byte[] E = {17, 8, 7, 6, 5, 4, 3, 2, 1};
    private static final byte[] F_HI = {26, 2, 'h', 'i'};
    private static final byte[] F_YO = {26, 2, 'y', 'o'};
    private static final byte[] UNKNOWN = {40, 1};

    /**
     * Joins the fragments in argument order; that order matters, because every test compares
     * serialised output byte for byte against these joined arrays.
     */
    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Test
    public void parsesEachFieldAndWritesTheSameBytesBack() throws Exception {
        byte[] all = concat(D, E, F_HI, UNKNOWN);
        g_2 full = g_2.F().parseFrom(all);
        assertTrue(full.E() && full.C() && full.D());
        // Equal bytes show that the undeclared UNKNOWN fragment is kept and written back after the
        // declared ones rather than dropped, and getSerializedSize agrees with the written length.
        assertArrayEquals(all, full.toByteArray());
        assertEquals(all.length, full.getSerializedSize());

        g_2 onlyE = g_2.F().parseFrom(E);
        assertFalse(onlyE.E());
        assertTrue(onlyE.C());
        assertFalse(onlyE.D());
        assertArrayEquals(E, onlyE.toByteArray());
    }

    @Test
    public void mergeKeepsFieldsOfBothSides() throws Exception {
        g_2 left = g_2.F().parseFrom(concat(D, F_HI));
        g_2 right = g_2.F().parseFrom(concat(E, F_YO, UNKNOWN));
        g_2 merged = left.toBuilder().mergeFrom(right).build();
        assertTrue(merged.E() && merged.C() && merged.D());
        // The right side's string wins where both have one.
        assertArrayEquals(concat(D, E, F_YO, UNKNOWN), merged.toByteArray());
        // Merging works on left's builder, so left keeps its own bytes after the merge.
        assertArrayEquals(concat(D, F_HI), left.toByteArray());
    }

    @Test
    public void truncatedStringThrowsAndLeavesItAbsent() {
        // The length byte 5 claims more bytes than the two that follow, so parsing runs out of
        // input partway through the field.
        byte[] truncated = concat(D, new byte[] {26, 5, 'a', 'b'});
        InvalidProtocolBufferException e =
                assertThrows(InvalidProtocolBufferException.class, () -> g_2.F().parseFrom(truncated));
        // getUnfinishedMessage returns what was built before the failure: the message from the
        // complete D fragment answers true to E, while D stays false.
        g_2 partial = (g_2) e.getUnfinishedMessage();
        assertTrue(partial.E());
        assertFalse(partial.D());
    }
}
