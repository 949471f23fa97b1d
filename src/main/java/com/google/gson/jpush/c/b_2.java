/*
 * Rewrites a reader-like a_2 object's pending state code, the int field i, through a fixed
 * three-entry table, unless the object is an ao_2, which handles the call itself through o(). The
 * static initializer builds the four strings in b once at class load. Those strings serve only to
 * frame the IllegalStateException that a throws for any state code outside the table.
 */
package com.google.gson.jpush.c;

import ak.ao_2;

import com.google.gson.jpush.a.ak_2;

import java.io.IOException;

final class b_2 extends ak_2 {
    /**
     * Filled once by the static block in index order 0, 1, 2, 3, and read only when building the
     * exception message.
     */
    private static final String[] b;

    static {
        String[] strArr = new String[4];
        String strCopy = "";
        // i starts at -1, so the first finished string takes the default branch and goes to index
        // 0. After that, i values 0, 1 and 2 store at indices 1, 2 and 3, and the last one
        // publishes the array into b.
        int i = -1;
        String[] strArr2 = strArr;
        int index = 0;
        loop0:
        while (true) {
            char[] charCopy = strCopy.toCharArray();
            int length = charCopy.length;
            int pos;
            int state;
            // Both starting states lead to the same work: state 1 first checks whether pos has
            // reached the end, and drops to state 0 to transform a character if not.
            if (length <= 1) {
                pos = 0;
                state = 0;
            } else {
                pos = 0;
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int order = pos;
                    char[] charElements = charCopy;
                    while (true) {
                        char current = charElements[pos];
                        int key;
                        // The key cycles over five values by position, so position 7 gives 7 % 5 =
                        // 2 and the key 32.
                        switch (order % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        // XOR with the key is applied in place, one character per pass.
                        charElements[pos] = (char) (key ^ current);
                        pos = order + 1;
                        // For any non-empty array this exits after one character, handing control
                        // back to the end-of-input check.
                        if (length != 0) {
                            break;
                        }
                        charElements = charCopy;
                        order = pos;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                // When every character has been transformed, the result is interned and the switch
                // below decides its slot.
                if (length <= pos) {
                    String internString = new String(charCopy).intern();
                    switch (i) {
                        case 0:
                            strArr[index] = internString;
                            strCopy = "";
                            index = 2;
                            strArr = strArr2;
                            i = 1;
                            continue loop0;
                        case 1:
                            strArr[index] = internString;
                            index = 3;
                            strArr = strArr2;
                            strCopy = "";
                            i = 2;
                            continue loop0;
                        case 2:
                            strArr[index] = internString;
                            b = strArr2;
                            break loop0;
                        default:
                            strArr[index] = internString;
                            strCopy = "";
                            index = 1;
                            strArr = strArr2;
                            i = 0;
                            continue loop0;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Works in place and returns nothing.
     */
    @Override
    public final void a(a_2 inFile) throws IOException {
        // ao_2 instances skip the table entirely.
        if (inFile instanceof ao_2) {
            ao_2 atFile = (ao_2)inFile;
            atFile.o();
            return;
        }
        // A value of 0 means no state code is cached yet, so access$3000 is asked to supply one.
        int outFile = inFile.i;
        if (outFile == 0) {
            outFile = a_2.access$3000(inFile);
        }
        // Mapping: 13 becomes 9, 12 becomes 8, and 14 becomes 10.
        if (outFile != 13) {
            if (outFile != 12) {
                if (outFile != 14) {
                    // Any other code fails, with a message that joins b[3], b[0], b[2] and b[1]
                    // around f(), access$3100, u() and q().
                    throw new IllegalStateException(new StringBuilder(b[3]).append(inFile.f()).append(b[0]).append(a_2.access$3100(inFile)).append(b[2]).append(inFile.u()).append(b[1]).append(inFile.q()).toString());
                }
                inFile.i = 10;
            } else {
                inFile.i = 8;
            }
        } else {
            inFile.i = 9;
        }
    }
}
