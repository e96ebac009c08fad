/*
 * Serializes a parameter map into a query-like string and encrypts it. encrypt sorts the keys,
 * joins the non-empty pairs as key=value with '&', drops the trailing '&' and passes the text to
 * encryptData. encryptData zero-pads the bytes to whole AES blocks and encrypts them in CBC mode
 * with a fixed key and IV. It returns lowercased Base64 text, or null if any step throws.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AES {
    private AES() {
    }


    public static String encrypt(Map<String, Object> params) {
        String result = "";
        String[] sortedKey = params.keySet().toArray(new String[0]);
        // Sorting makes the output independent of map iteration order, e.g. {b=2, a=1} always
        // yields a=1&b=2.
        Arrays.sort(sortedKey);
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKey) {
            String value = params.get(key).toString();
            if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
                sb.append(key).append("=").append(value).append("&");
            }
        }
        String oristr = sb.toString();
        oristr = oristr.substring(0, oristr.length() - 1);
        result = encryptData(oristr);
        return result;
    }

    private static String encryptData(String data) {
        try {
            String key = "YOUR_AES_KEY_16B";
            String vector = "YOUR_AES_IV_16BY";
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // NoPadding 模式下手动补零到块大小的整数倍
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes();
            int plaintextLength = dataBytes.length;
            // Example with 16-byte blocks: 20 bytes grow to 20 + (16 - 4) = 32, while an exact 32
            // stays 32 with no extra block added.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(vector.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
            byte[] encrypted = cipher.doFinal(plaintext);
            return new String(Base64.encodeBase64(encrypted)).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
