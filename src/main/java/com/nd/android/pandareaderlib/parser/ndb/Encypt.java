/*
 * XOR-decrypts a byte array with an int key, first through the native xor. If that call throws
 * anything, including a link error when the native library is absent, it falls back to a Java
 * loop.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.io.TextDecoder;

public class Encypt {

    private static final String tag = BitmapUtils.tagOf (Encypt.class);

    /**
     * Implemented in native code, so calling it without the library loaded throws
     * UnsatisfiedLinkError, which the catch below handles.
     */
    private static native byte[] xor(byte[] data, int length, int key);

    /**
     * XOR 解密
     */
    public static byte[] decrypt(byte[] data, int key){
        return decryptWithLength(data, key, data == null ? 0 : data.length);
    }
    
    /**
     * XOR 解密
     */
    public static byte[] decryptWithLength(byte[] data, int key, int length){
        if (key == 0 || data == null || length == 0)
            return data;
        
        try{
            // 优先使用C解密
            return xor(data ,length ,key);
        }
        catch (Throwable e){
            // The fallback ignores length and processes the whole array.
            return decryptFallback(data, key);
        }        
    }

    // 按4字节分组, 与密钥字节倒序异或
    private static byte[] decryptFallback(byte[] data, int key){
        byte[] keyArr = TextDecoder.toBytes(key);

        // Only whole 4-byte groups are XORed, in place; for 10 bytes the first 8 change and the
        // last 2 are left as they are.
        int _len = data.length - data.length % 4;
        for (int i = 0; i < _len; i += 4){
            data[i] ^= keyArr[3];
            data[i + 1] ^= keyArr[2];
            data[i + 2] ^= keyArr[1];
            data[i + 3] ^= keyArr[0];
        }

        return data;
    }
}
