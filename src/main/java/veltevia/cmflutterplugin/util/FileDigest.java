/*
 * Computes a message digest of a file or a stream by reading 1024-byte chunks, then renders it as
 * lowercase hex. Failures return null instead of throwing, and the input is closed in a finally
 * block.
 */
package veltevia.cmflutterplugin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileDigest {
	
	/**
	 * Returns null for directories and missing paths, and for any read or digest error.
	 */
	public static String hashFile(File file) {
        if (!file.isFile()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
        	return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

	}

	/**
	 * Closes the given stream after the null check, on success as well as on failure, so the
	 * caller must not reuse it.
	 */
	public static String hashStream(InputStream in) {
        if (in == null) {
        	return null;
        }
        
        byte[] buffer = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return null;
    }    
	
	/**
	 * Writes two characters per byte, high nibble first; masking before the unsigned shift avoids
	 * sign extension, so 0x3A gives "3a" and -1 gives "ff".
	 */
	public static String toHex(byte[] buffer) {
        if (buffer == null) {
            return null;
        }

        final String symbols = "0123456789abcdef";
        final int len = buffer.length;
        final StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            builder.append(symbols.charAt((buffer[i] & 0xF0) >>> 4));
            builder.append(symbols.charAt(buffer[i] & 0x0F));
        }
        return builder.toString();
    }
}
