/*
 * Helpers for the record encoder: number parsers with fallbacks, a line-by-line asset reader that
 * reports through a callback, and a trimmer that copies the written part of a ByteBuffer into an
 * array of exact size.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class InfocUtils {
	/**
	 * Any unparseable or out-of-range text returns Short.MAX_VALUE, so both "40000" and "-40000"
	 * give 32767.
	 */
	public static short parseShort(String value, int rad) {
		try {
			return Short.parseShort(value, rad);
		} catch (Exception ex) {
			return Short.MAX_VALUE;
		}
	}

	/**
	 * Has no fallback, so bad input throws. The result is narrowed: "255" gives -1.
	 */
	public static byte parseByte(String value, int rad) {
		return (byte) Integer.parseInt(value, rad);
	}

	/**
	 * Retries as a long and clamps to the int range, so "3000000000" gives Integer.MAX_VALUE. Text
	 * that is not a number gives 0.
	 */
	public static int parseInt(String value, int rad) {
		try {
			return Integer.parseInt(value, rad);
		} catch (Exception ex) {
			try {
				long r = Long.parseLong(value, rad);
				if (r >= Integer.MAX_VALUE) {
					return Integer.MAX_VALUE;
				} else if (r <= Integer.MIN_VALUE) {
					return Integer.MIN_VALUE;
				} else {
					return (int) r;
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public interface LineListener {
		void onLine(String line);

		void onDone();
	}

	/**
	 * onDone runs only after the last line is read. Exceptions from opening the file or from the
	 * listener propagate to the caller.
	 */
	public static void readAssetLines(Context context, String file, LineListener listener) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));

		String line = reader.readLine();
		while (line != null) {
			if (listener != null) {
				listener.onLine(line);
			}
			line = reader.readLine();
		}

		if (listener != null) {
			listener.onDone();
		}

		reader.close();
	}

	/**
	 * Copies bytes 0..position into a new array whose length equals the written size. The source
	 * buffer's limit is also set to its position.
	 */
	public static byte[] toByteArray(ByteBuffer buf) {

		byte[] result = buf.array();
		((Buffer) buf).limit(buf.position());

		ByteBuffer trimmedBuf = ByteBuffer.allocate(buf.position());
		trimmedBuf.order(ByteOrder.LITTLE_ENDIAN);
		trimmedBuf.put(result, 0, buf.position());

		result = trimmedBuf.array();

		return result;
	}

}
