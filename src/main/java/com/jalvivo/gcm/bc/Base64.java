/*
 * Thin static adapter over the Bouncy Castle Base64 encoder: encode returns the text form of the
 * bytes, decode parses text back into bytes, and nothing else is added.
 */
package com.jalvivo.gcm.bc;

/**
 * Base64 in the shape AESCipher calls: a String out of encode, bytes out of decode.
 */
public class Base64
{
    public static String encode(
        byte[]  data)
    {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }

    public static byte[] decode(
        String  data)
    {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
