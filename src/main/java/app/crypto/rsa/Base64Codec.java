/*
 * Converts between byte arrays and standard Base64 text using two lookup tables filled once in the
 * static initializer. encode walks the input three bytes at a time, turning each 24-bit group into
 * four characters and padding a one- or two-byte remainder with '='. decode first compacts out
 * whitespace, requires a multiple of four characters, decodes every group but the last strictly,
 * and accepts padding only in the final group. Both return null for null input; decode also
 * returns null for malformed text.
 */
package app.crypto.rsa;

public final class Base64Codec
{
    private static final int HIGH_BIT = 0x80;

    private static final int TABLE_SIZE = 64;

    private static final int GROUP_BIT_COUNT = 24;

    private static final int BYTE_BIT_COUNT = 8;

    private static final int HALF_GROUP_BIT_COUNT = 16;

    private static final int GROUP_CHAR_COUNT = 4;

    /**
     * A non-zero AND with this mask means the byte is negative, so its right shift sign-extends
     * and the extra high bits must be cleared.
     */
    private static final int SIGN_BIT_MASK = 0xffffff80;

    private static char PAD_CHAR = '=';

    /**
     * Indexed by ASCII code; entries left at 0xff (read back as -1) mark non-alphabet characters,
     * including '='.
     */
    private static byte[] DECODE_TABLE = new byte[HIGH_BIT];

    private static char[] ENCODE_TABLE = new char[TABLE_SIZE];
    static
    {
        for (int i = 0; i < HIGH_BIT; ++i)
        {
            DECODE_TABLE[i] = (byte) 0xff;
        }

        for (int i = 'Z'; i >= 'A'; --i)
        {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; --i)
        {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; --i)
        {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; ++i)
        {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; ++i, ++j)
        {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; ++i, ++j)
        {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char ch)
    {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }

    private static boolean isPadChar(char ch)
    {
        return (ch == PAD_CHAR);
    }

    /**
     * Checks the range before indexing so characters at or above 128 are rejected instead of
     * overrunning the 128-entry table.
     */
    private static boolean isBase64Char(char ch)
    {
        return (ch < HIGH_BIT && DECODE_TABLE[ch] != -1);
    }

    public static String encode(byte[] raw)
    {
        String enc = null;
        if (raw == null)
        {
            enc = null;
        }
        else if (raw.length * BYTE_BIT_COUNT == 0)
        {
            enc = "";
        }
        else
        {
            // Example: 5 bytes give 40 bits, so one full group and 16 excess bits, and the output
            // holds 8 characters ending in one '='.
            int bitCnt = raw.length * BYTE_BIT_COUNT;
            int fullGroupCnt = bitCnt / GROUP_BIT_COUNT;
            int excessBitCnt = bitCnt % GROUP_BIT_COUNT;
            char[] base64 = new char[(excessBitCnt != 0) ? (fullGroupCnt + 1) * GROUP_CHAR_COUNT
                    : (fullGroupCnt * GROUP_CHAR_COUNT)];

            // index into the raw bytes, three per group
            int dataIdx = 0;
            int idx;
            for (idx = 0; idx < fullGroupCnt; idx++)
            {
                byte data0 = raw[dataIdx++];
                byte data1 = raw[dataIdx++];
                byte data2 = raw[dataIdx++];

                byte b4 = (byte) ((data1) & 0x0f);
                byte b2 = (byte) ((data0) & 0x03);

                // A negative byte shifts in ones; XOR with 0xc0 flips the two sign-extended bits
                // of the low byte back to zero and the cast drops the rest. Example: (byte) 0x80
                // >> 2 is 0xFFFFFFE0, ^ 0xc0 gives ...20, index 32.
                byte highBits0 = (byte) ((data0 & SIGN_BIT_MASK) == 0 ? (data0 >> 2)
                        : ((data0 >> 2) ^ 0xc0));

                byte highBits1 = (byte) ((data1 & SIGN_BIT_MASK) == 0 ? (data1 >> 4)
                        : ((data1 >> 4) ^ 0xf0));

                byte highBits2 = (byte) ((data2 & SIGN_BIT_MASK) == 0 ? (data2 >> 6)
                        : ((data2 >> 6) ^ 0xfc));

                // The four 6-bit indexes are the top six bits of byte 0, its low two with the top
                // four of byte 1, the low four of byte 1 with the top two of byte 2, and the low
                // six of byte 2. Example: "Man" gives 19, 22, 5, 46, so "TWFu".
                base64[idx * GROUP_CHAR_COUNT] = ENCODE_TABLE[highBits0];
                base64[idx * GROUP_CHAR_COUNT + 1] = ENCODE_TABLE[highBits1 | b2 << 4];
                base64[idx * GROUP_CHAR_COUNT + 2] = ENCODE_TABLE[highBits2 | (b4 << 2)];
                base64[idx * GROUP_CHAR_COUNT + 3] = ENCODE_TABLE[data2 & 0x3f];
            }

            // One leftover byte yields two data characters and two pads; 'M' encodes as "TQ==".
            if (excessBitCnt == BYTE_BIT_COUNT)
            {
                byte data0 = raw[dataIdx];

                byte b2 = (byte) (data0 & 0x03);

                byte highBits0 = (byte) ((data0 & SIGN_BIT_MASK) == 0 ? (data0 >> 2)
                        : ((data0 >> 2) ^ 0xc0));

                base64[idx * GROUP_CHAR_COUNT + 0] = ENCODE_TABLE[highBits0];
                base64[idx * GROUP_CHAR_COUNT + 1] = ENCODE_TABLE[b2 << 4];
                base64[idx * GROUP_CHAR_COUNT + 2] = PAD_CHAR;
                base64[idx * GROUP_CHAR_COUNT + 3] = PAD_CHAR;
            }
            else if (excessBitCnt == HALF_GROUP_BIT_COUNT)
            {
                // Two leftover bytes yield three data characters and one pad, the third holding
                // the second byte's low four bits shifted left by two.
                byte data0 = raw[dataIdx];
                byte data1 = raw[dataIdx + 1];

                byte b4 = (byte) (data1 & 0x0f);
                byte b2 = (byte) (data0 & 0x03);

                byte highBits0 = (byte) ((data0 & SIGN_BIT_MASK) == 0 ? (data0 >> 2)
                        : ((data0 >> 2) ^ 0xc0));

                byte highBits1 = (byte) ((data1 & SIGN_BIT_MASK) == 0 ? (data1 >> 4)
                        : ((data1 >> 4) ^ 0xf0));

                base64[idx * GROUP_CHAR_COUNT] = ENCODE_TABLE[highBits0];
                base64[idx * GROUP_CHAR_COUNT + 1] = ENCODE_TABLE[highBits1 | b2 << 4];
                base64[idx * GROUP_CHAR_COUNT + 2] = ENCODE_TABLE[b4 << 2];
                base64[idx * GROUP_CHAR_COUNT + 3] = PAD_CHAR;
            }
            enc = new String(base64);
        }

        return enc;
    }

    public static byte[] decode(String encoded)
    {
        byte[] decoded = null;
        if (encoded != null)
        {
            // toCharArray gives a fresh array, so stripping whitespace in place leaves the
            // caller's string untouched; only the first len entries are read afterwards.
            char[] base64 = encoded.toCharArray();
            int len = stripWhitespace(base64);

            // Only non-whitespace characters count, so "TQ ==" passes while "TQ=" returns null.
            if (len % GROUP_CHAR_COUNT != 0)
            {
                decoded = null;
            }
            else
            {
                if (len == 0)
                {
                    decoded = new byte[0];
                }
                else
                {
                    int fullGroupCnt = len / GROUP_CHAR_COUNT;
                    // Sized for three bytes per group; a padded last group is later copied into a
                    // shorter array.
                    decoded = new byte[(fullGroupCnt) * GROUP_CHAR_COUNT
                            * (GROUP_CHAR_COUNT - 1) / GROUP_CHAR_COUNT];

                    char ch0;
                    char ch1;
                    char ch2;
                    char ch3;

                    int srcIdx = 0;
                    int destIdx = 0;

                    int idx;
                    // Every group but the last must be four alphabet characters; an '=' here makes
                    // the result null, and the break is why the final step first checks decoded
                    // for null.
                    for (idx = 0; idx < fullGroupCnt - 1; idx++)
                    {
                        ch0 = base64[srcIdx++];
                        ch1 = base64[srcIdx++];
                        ch2 = base64[srcIdx++];
                        ch3 = base64[srcIdx++];

                        if (!isBase64Char(ch0) || !isBase64Char(ch1) || !isBase64Char(ch2)
                                || !isBase64Char(ch3))
                        {
                            decoded = null;
                            break;
                        }

                        byte b0 = DECODE_TABLE[ch0];
                        byte b1 = DECODE_TABLE[ch1];
                        byte b2 = DECODE_TABLE[ch2];
                        byte b3 = DECODE_TABLE[ch3];

                        // Table values are 0..63, so the shifts never sign-extend; the casts drop
                        // bits above the eighth. Example: 19, 22, 5, 46 rebuild 0x4D 0x61 0x6E.
                        decoded[destIdx++] = (byte) ((b0 << 2) | (b1 >> 4));
                        decoded[destIdx++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                        decoded[destIdx++] = (byte) ((b2 << 6) | b3);
                    }

                    if (decoded != null)
                    {
                        // The final group needs two data characters; the last two decide whether
                        // it yields three, one or two bytes.
                        ch0 = base64[srcIdx++];
                        ch1 = base64[srcIdx++];
                        if (!isBase64Char(ch0) || !isBase64Char(ch1))
                        {
                            decoded = null;
                        }
                        else
                        {
                            byte b0 = DECODE_TABLE[ch0];
                            byte b1 = DECODE_TABLE[ch1];

                            ch2 = base64[srcIdx++];
                            ch3 = base64[srcIdx++];
                            if (isBase64Char(ch2) && isBase64Char(ch3))
                            {
                                byte b2 = DECODE_TABLE[ch2];
                                byte b3 = DECODE_TABLE[ch3];

                                decoded[destIdx++] = (byte) ((b0 << 2) | (b1 >> 4));
                                decoded[destIdx++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                                decoded[destIdx++] = (byte) ((b2 << 6) | b3);
                            }
                            else if (isPadChar(ch2) && isPadChar(ch3))
                            {
                                // With "xx==" only 8 bits carry data, so the second character's
                                // low four bits must be zero or the input is rejected.
                                if ((b1 & 0xf) != 0)
                                {
                                    decoded = null;
                                }
                                else
                                {
                                    // Here idx is fullGroupCnt - 1 and destIdx is idx * 3, so the
                                    // copy keeps all full-group bytes and appends one. Example:
                                    // "TQ==" gives 19 and 16, so (19 << 2) | (16 >> 4) = 77.
                                    byte[] tmp = new byte[idx * 3 + 1];
                                    System.arraycopy(decoded, 0, tmp, 0, idx * 3);
                                    tmp[destIdx++] = (byte) ((b0 << 2) | (b1 >> 4));
                                    decoded = tmp;
                                }
                            }
                            else if (!isPadChar(ch2) && isPadChar(ch3))
                            {
                                byte b2 = DECODE_TABLE[ch2];
                                // With "xxx=" 16 bits carry data, so the third character's low two
                                // bits must be zero.
                                if ((b2 & 0x3) != 0)
                                {
                                    decoded = null;
                                }
                                else
                                {
                                    byte[] tmp = new byte[idx * 3 + 2];
                                    System.arraycopy(decoded, 0, tmp, 0, idx * 3);
                                    tmp[destIdx++] = (byte) ((b0 << 2) | (b1 >> 4));
                                    tmp[destIdx++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                                    decoded = tmp;
                                }
                            }
                            else
                            {
                                // A pad followed by a data character, or any other character, is
                                // rejected.
                                decoded = null;
                            }
                        }
                    }
                }
            }
        }

        return decoded;
    }

    /**
     * Shifts each non-whitespace character left in place and returns how many remain; only space,
     * CR, LF and tab are removed, and null gives 0.
     */
    private static int stripWhitespace(char[] chars)
    {
        int cnt = 0;
        if (chars != null)
        {
            for (char ch : chars)
            {
                if (!isWhitespace(ch))
                {
                    chars[cnt++] = ch;
                }
            }
        }

        return cnt;
    }
}
