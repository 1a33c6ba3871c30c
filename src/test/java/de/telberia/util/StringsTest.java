/*
 * Checks that Strings.encodeToBase64 and decodeFromBase64 round-trip fixed ASCII samples and every
 * byte value, and that decoding ignores white space.
 */
package de.telberia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Base64 both ways, through Base64OutputStream and Base64InputStream.
 */
public class StringsTest {

    @Test
    public void encodesAndDecodesEachPaddingCase() throws Exception {
        String[] encoded = { "", "TQ==", "TWE=", "TWFu", "TWFuIGlzIGRp" };
        for (int i = 0; i < encoded.length; i++) {
            // Takes the first i bytes, except that index 4 takes all 9. One byte gives "==", two
            // give "=", and three or nine give no padding.
            byte[] bytes = "Man is di".substring(0, i == 4 ? 9 : i).getBytes("US-ASCII");
            assertEquals(encoded[i], Strings.encodeToBase64(bytes));
            assertArrayEquals(bytes, Strings.decodeFromBase64(encoded[i]));
        }
        // Covers all 256 byte values, including those that are negative as Java bytes.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++)
            all[i] = (byte) i;
        assertArrayEquals(all, Strings.decodeFromBase64(Strings.encodeToBase64(all)));
    }

    @Test
    public void decodingSkipsWhiteSpace() throws Exception {
        assertArrayEquals("Man is".getBytes("US-ASCII"), Strings.decodeFromBase64(" TWFu\r\n IGlz \n"));
    }
}
