package com.minelor.engine.utils.network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetUtils {

    /**
     * The AES key that the game server encrypts NORMAL-mode JSON bodies with (AES/ECB/PKCS5Padding).
     * The server holds the same setting; change both together.
     */
    private static final String AES_DEFAULT_KEY = "minelorTaGameKey";

    public static String urlDecode(String str) throws UnsupportedEncodingException {
        return URLDecoder.decode(str, "UTF-8");
    }

    public static byte[] aesDefaultDecryptData(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_DEFAULT_KEY.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    public static String aesDefaultDecrypt(byte[] data) throws Exception {
        return new String(aesDefaultDecryptData(data), "UTF-8");
    }
}
