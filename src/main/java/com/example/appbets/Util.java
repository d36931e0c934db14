/*
 * Holds one public static table of ten rows, each the same two bytes, with no methods.
 */
package com.example.appbets;

public class Util {
    public static final byte[][] byteCodebar = {
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64},
            {27, 64}
    };

}
