/*
 * Encrypts and decrypts with AES-128 in CBC mode, using Bouncy Castle's default PKCS7 padding and
 * a fixed IV. The key comes from the caller's string, or from MASTER_KEY when that string is
 * empty. The String overloads wrap the byte[] ones, convert bytes to text through Base64, and
 * report any failure as the string "false".
 */
package com.jalvivo.gcm.bc;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class AESCipher {
    public static final String MASTER_KEY = "KEY_PLACEHOLDER";
    private static final String ivAsString = "@12sYkEkvq589mIs";
    /**
     * Shared by both directions; encryption and decryption must use the same IV bytes for a round
     * trip to succeed.
     */
    private static byte[] ivAsByte = ivAsString.getBytes();

    /* Encryption */
        public static String AESFastEncrypt(String s, String key){
            String result="false";

            byte[] bytes;

            try {
                bytes=AESFastEncrypt(s.getBytes("UTF-8"),  key);
            } catch (Exception e) {
                return result;
            }

            result = Base64.encode(bytes);

            return result;
        }

        public static byte[] AESFastEncrypt( byte[] toEncrypt, String key) throws Exception
        {

            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESFastEngine()));
            if("".equals(key)){
                key=MASTER_KEY;
            }
            byte[] aes = key.getBytes("UTF-8");
            // The UTF-8 key bytes are copied into a zero-filled 16-byte array, so a shorter key is
            // zero-padded. A key over 16 bytes overruns the array and throws, which the String
            // overload returns as "false".
            byte[] AESkey = new byte[16]; // 128bit key
            for (int i = 0; i < aes.length; i++) {
                AESkey[i]=aes[i];
            }
			byte[] iv=ivAsByte;
            byte[] AESinitV  = new byte[16]; // 128bit init vector
            for(int i = 0; i< iv.length; i++){
                AESinitV[i] = iv[i];
            }


            ParametersWithIV piv = new ParametersWithIV(new KeyParameter(AESkey), AESinitV);

            cipher.init(true, piv);
            // With padding, the output size is the input rounded up to a whole block, and a
            // block-aligned input gains a full block: 20 bytes give 32, 16 bytes give 32. So
            // result needs no trimming.
            byte[] result = new byte[cipher.getOutputSize(toEncrypt.length)];
            int len = cipher.processBytes(toEncrypt, 0, toEncrypt.length, result, 0);
            try {
                len += cipher.doFinal(result, len);
            } catch (CryptoException ce)
            { }

            return result;
        }

    /* Decryption */
    public static String AESFastDecrypt(String s, String key){
        String result="false";
        byte[] bResult;
        try {
            // The decoded text uses the platform default charset, while encryption read its input
            // as UTF-8.
            bResult=AESFastDecrypt(Base64.decode(s), key);
            result = new String(bResult);
        } catch (Exception e) {

        }

        return result;
    }

    public static byte[] AESFastDecrypt(byte[] toDecrypt, String key) throws Exception
    {

        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESFastEngine()));

        if("".equals(key)){
            key=MASTER_KEY;
        }
        byte[] aes = key.getBytes("UTF-8");
        byte[] AESkey = new byte[16]; // 128bit key
        for (int i = 0; i < aes.length; i++) {
            AESkey[i]=aes[i];
        }
        byte[] iv=ivAsByte;
        byte[] AESinitV  = new byte[16]; // 128bit init vector
        for(int i = 0; i< iv.length; i++){
            AESinitV[i] = iv[i];
        }


        ParametersWithIV piv = new ParametersWithIV(new KeyParameter(AESkey), AESinitV);
        cipher.init(false, piv);
        // getOutputSize is only an upper bound when decrypting, so the copy trims to len: 32
        // cipher bytes from a 20-byte plaintext give a 32-byte buffer and len 20.
        byte[] result = new byte[cipher.getOutputSize(toDecrypt.length)];
        int len = cipher.processBytes(toDecrypt, 0, toDecrypt.length, result, 0);
        len += cipher.doFinal(result, len);

        return Arrays.copyOf(result, len);
    }
}
