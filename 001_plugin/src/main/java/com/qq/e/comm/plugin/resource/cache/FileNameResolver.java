package com.qq.e.comm.plugin.resource.cache;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where a splash resource is kept: a file named by the MD5 of its URL or name, in the app's cache.
 * With nameFileByVideoMD5 all positions share one folder, so the same resource is kept once;
 * otherwise each position has a folder of its own.
 */
public class FileNameResolver {
    public static File getFile(String posId, String urlOrName, boolean nameFileByVideoMD5) {
        // The system may clear the cache folder, so a missing file must be treated as not yet
        // fetched.
        File dir = new File(GDTADManager.getInstance().getAppContext().getCacheDir(), "gdt_splash");
        if (!nameFileByVideoMD5) {
            dir = new File(dir, posId);
        }
        // urlOrName must not be null, since hashing reads its bytes.
        return new File(dir, md5(urlOrName));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest whose first byte is 0x0f still gives 32
            // digits starting with "0f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
