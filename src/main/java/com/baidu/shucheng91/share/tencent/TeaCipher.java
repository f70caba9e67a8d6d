package com.baidu.shucheng91.share.tencent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Decrypts data with 16-round TEA, each block chained with the previous one.
 */
public class TeaCipher {

    private Random random = new SecureRandom();
    private int counter; // loop counter for padding and check bytes
    private byte[] prevBlock; // current decrypted 8-byte block
    private int blockPos; // current position within an 8-byte block
    private int blockOffset; // offset within source array of the next block to decrypt
    private int bufferOffset; // offset within source array of the block XORed into the output
    private byte[] key;                     // 16 bytes
    private byte[] output; // stores decrypted bytes
    private boolean firstBlock = true;

    private int consumed;                   // number of bytes consumed

    /**
     * Reads up to 8 bytes big-endian from offset, then ORs the high 32 bits into the low 32. Every
     * caller here passes limit 4, so the fold adds nothing: bytes 01 02 03 04 give 0x01020304.
     */
    public static long bytesToLong(byte[] bytes, int offset, int limit) {
        long num = 0;
        // A limit above 8 is capped, so at most 8 bytes are read.
        if (limit > 8) limit = offset + 8;
        else limit += offset;
        for (int i = offset; i < limit; i++) {
            num = (num << 8) | (bytes[i] & 0xff);
        }
        return (num & 0xffffffffL) | (num >>> 32);
    }

    // data length has to be a multiple of 8 and at least 16 bytes
    public byte[] decrypt(byte[] cipherBytes, int offset, int length, byte[] key) {
        // Returns null if the length is not a multiple of 8, is below 16, leaves no room after
        // padding, or if the 7 check bytes are not zero. All working state lives in fields, so one
        // instance must not decrypt on two threads at once.
        bufferOffset = 0; // offset within cipherBytes
        blockOffset = 0; // start offset within cipherBytes of current block offset
        this.key = key;

        // the first block is chained with zeros, later ones with the ciphertext
        byte[] plainText = new byte[offset + 8];

        // There must be at least 2 blocks of 64 bits (8 bytes) and the ciphertext
        // length must be a multiple of the cipher block length
        if (length % 8 != 0 || length < 16) return null;
        prevBlock = teaDecrypt(cipherBytes, offset);

        // Retrieve number of pad bytes
        // Short ciphertexts are not allowed
        blockPos = prevBlock[0] & 0x07;
        // The 10 fixed bytes are 1 header byte, PAD_SIZE salt bytes and 7 check bytes. For
        // example, 16 bytes with pad count 0 leave 16 - 0 - 3 - 7 = 6 message bytes.
        int msgLen = length - blockPos - 3 - 7; // Message length without padding and check bytes

        // Only a 16-byte input with a pad count of 7 can get here, giving 16 - 7 - 10 = -1.
        if (msgLen < 0) return null;

        // Reset plaintext
        for (int i = offset; i < plainText.length; i++) plainText[i] = 0;

        // Setup initial offsets for the algorithm
        output = new byte[msgLen];
        bufferOffset = 0;                             // we start at beginning of ciphertext block
        blockOffset = 8;                              // start of next 8 byte block
        consumed = 8;                                 // number of bytes consumed

        // recall that blockPos is set above (zeroth byte contains blockPos)
        blockPos++;                                 // move on to 1st byte
        // Skips PAD_SIZE salt bytes. counter only advances inside a block, so a block switch does
        // not count as a byte.
        for (counter = 1; counter <= TeaCipher.PAD_SIZE; ) {
            if (blockPos < 8) {
                blockPos++;
                counter++;
            }

            if (blockPos == 8) {
                if (!processNextBlock(cipherBytes, offset, length)) return null;
                // Until the first block switch, bytes are XORed against the zeroed buffer. After
                // it, they are XORed against the ciphertext.
                plainText = cipherBytes;
            }
        }

        for (int i = 0; msgLen != 0; ) {
            if (blockPos < 8) {
                // bufferOffset is relative to offset. It names the ciphertext block whose bytes
                // are XORed with the decrypted block.
                output[i] = (byte) (plainText[bufferOffset + offset + blockPos] ^ prevBlock[blockPos]);
                i++;
                msgLen--;
                blockPos++;
            }

            if (blockPos == 8) {
                // This must be taken before processNextBlock advances blockOffset.
                bufferOffset = blockOffset - 8;
                if (!processNextBlock(cipherBytes, offset, length)) return null;
                plainText = cipherBytes;
            }
        }

        // Verify that next 7 bytes are zero... if not, return failure
        for (counter = 1; counter < 8; counter++) {
            if (blockPos < 8) {
                if ((plainText[bufferOffset + offset + blockPos] ^ prevBlock[blockPos]) != 0)
                    return null;
                blockPos++;
            }

            if (blockPos == 8) {
                bufferOffset = blockOffset;
                if (!processNextBlock(cipherBytes, offset, length)) return null;
                plainText = cipherBytes;
            }
        }
        return output;
    }

    /**
     * Decrypts one 8-byte block at offset with 16 rounds and the 16-byte key. Returns null only if
     * the byte stream throws IOException.
     */
    private byte[] teaDecrypt(byte[] data, int offset) {
        try {
            long z = bytesToLong(data, offset, 4), y = bytesToLong(data, offset + 4, 4);
            long k0 = bytesToLong(key, 0, 4),
                    k1 = bytesToLong(key, 4, 4),
                    k2 = bytesToLong(key, 8, 4),
                    k3 = bytesToLong(key, 12, 4);
            int n = 16;
            long sum = 0xe3779b90L & 0xffffffffL,
                    delta = 0x9e3779b9L & 0xffffffffL; // a key schedule variable
            while (n-- > 0) {
                y -= (z << 4) + k2 ^ z + sum ^ (z >>> 5) + k3;
                // Masking after each step keeps the values in 32 bits, so shifts and subtraction
                // behave like unsigned 32-bit math.
                y &= 0xffffffffL;
                z -= (y << 4) + k0 ^ y + sum ^ (y >>> 5) + k1;
                z &= 0xffffffffL;
                sum -= delta;
                sum &= 0xffffffffL;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(baos);
            // writeInt writes big-endian, the same order bytesToLong reads.
            dos.writeInt((int) z); // next 4 bytes
            dos.writeInt((int) y); // next 4 bytes
            dos.close();
            return baos.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }

    private byte[] teaDecryptBlock(byte[] data) {
        return teaDecrypt(data, 0);
    }

    /**
     * XORs the next ciphertext block into prevBlock, decrypts it and resets blockPos to 0. The
     * bufferOffset parameter is the caller's offset, not the field. Returns false only when the
     * block decrypt fails.
     */
    private boolean processNextBlock(byte[] iv, int bufferOffset, int datalen) {
        for (blockPos = 0; blockPos < 8; blockPos++) {
            // At the end of the data this returns true early, leaving the block only partly XORed
            // and not decrypted.
            if (consumed + blockPos >= datalen) return true;
            prevBlock[blockPos] ^= iv[this.blockOffset + bufferOffset + blockPos];
        }
        prevBlock = teaDecryptBlock(prevBlock);
        if (prevBlock == null) return false;
        consumed += 8;
        this.blockOffset += 8;
        blockPos = 0;
        return true;
    }

    /**
     * Never returns null. On any decrypt failure it returns strlen random bytes instead.
     */
    public byte[] decryptOrRandom(byte[] data, byte[] key, int strlen) {
        byte[] content = decrypt(data, 0, data.length, key);
        return content == null ? randomBytes(strlen) : content;
    }

    private byte[] randomBytes(int length) {
        byte[] result = new byte[length];
        random.nextBytes(result);
        return result;
    }

    /**
     * Salt bytes skipped after the header byte. Together with the header, they make the 3 in the
     * msgLen formula.
     */
    private static final int PAD_SIZE = 2;
}
