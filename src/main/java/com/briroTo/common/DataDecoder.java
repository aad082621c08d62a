package com.briroTo.common;

class DataDecoder {

    // XOR-decodes the data in place with the repeating decode table
    static void decodeByteArray(byte[] data, int length) {
        for (int i = 0; i < length; ++i) {
            data[i] ^= g_decodeTable[(i & 0xFF)];
        }
    }

    private static final char[] g_decodeTable = {};
}
