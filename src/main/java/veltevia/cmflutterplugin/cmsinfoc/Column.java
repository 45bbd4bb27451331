/*
 * Encodes one field's text value into a little-endian ByteBuffer according to the column's type
 * name. Table creates one Column per "name:type" token and calls encodeValue for each column in
 * definition order. Every write goes through ensureCapacity, which may return a larger buffer, so
 * the caller must keep the ByteBuffer each call returns.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

public class Column {
	private String name;
	private String type;

	public Column(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Chooses the encoding by exact match on the type string. "bit" and any unknown type write
	 * nothing and return the same buffer; for bit columns Table sets the flag bits itself.
	 */
	public ByteBuffer encodeValue(ByteBuffer buf, String value) {
		if (type.equals("int")) {
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
			// An empty value fails both parse attempts in InfocUtils.parseInt and is encoded as 0;
			// out-of-range numbers are clamped there instead of throwing.
			return putInt(buf, InfocUtils.parseInt(value, 10));
		} else if (type.equals("int64")) {
			if (TextUtils.isEmpty(value)) {
				value = "0";
			}
			// Unlike the int path, a non-numeric value here throws NumberFormatException out of
			// the encode.
			return putLong(buf, Long.parseLong(value));
		} else if (type.equals("byte")) {
			if (TextUtils.isEmpty(value)) {
				value = "0";
			}
			// The parsed int is narrowed to a byte, so "300" is stored as 44 (300 - 256).
			return putByte(buf, InfocUtils.parseByte(value, 10));
		} else if (type.equals("bit")) {
			// nothing
			return buf;
		} else if (type.equals("short")) {
			if (TextUtils.isEmpty(value)) {
				value = "0";
			}
			return putShort(buf, InfocUtils.parseShort(value, 10));
		} else if (type.equals("string")) {
			if (TextUtils.isEmpty(value)) {
				return putShort(buf, (short) 0);
			} else {
				// mask each byte with 0x88
				byte[] values = value.getBytes();
				// XOR with 0x88 is its own inverse, so a reader applies the same mask to restore
				// the text. The length prefix below counts encoded bytes, not characters.
				for (int i = 0, len = values.length; i < len; i++) {
					values[i] = (byte) (values[i] ^ 0x88);
				}

				buf = putShort(buf, (short) values.length);
				return putBytes(buf, values);
			}
		} else if (type.equals("binary")) {
			// An empty binary value writes only a zero-length prefix, the same as an empty string.
			if (TextUtils.isEmpty(value)) {
				return putShort(buf, (short) 0);
			} else {
				byte[] values = value.getBytes();
				values = decodeHex(values);

				buf = putShort(buf, (short) values.length);
				return putBytes(buf, values);
			}
		}

		return buf;
	}

	private static byte[] decodeHex(byte[] bytes) {
		byte[] result = new byte[bytes.length / 2];
		for (int i = 0; i < result.length; i++) {
			byte b1 = bytes[i * 2];
			byte b2 = bytes[i * 2 + 1];
			String str = String.format(Locale.US, "", b1, b2);
			try {
				result[i] = InfocUtils.parseByte(str, 16);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Grows only when the requested bytes do not fit after the current position. The new capacity
	 * is capacity + max(2 * capacity, num); for example, capacity 1024 at position 1020 asking for
	 * 8 gives 3072. flip then put copies bytes 0..position into the new buffer, which leaves the
	 * new buffer's position right after them.
	 */
	private static ByteBuffer ensureCapacity(ByteBuffer buf, int num) {
		if (buf.capacity() < buf.position() + num) {
			ByteBuffer result = ByteBuffer.allocate(buf.capacity() + Math.max(2 * buf.capacity(), num));
			// keep the byte order and the bytes written so far
			result.order(buf.order());
			buf.flip();
			result.put(buf);
			return result;
		}

		return buf;
	}

	public ByteBuffer putByte(ByteBuffer buf, byte value) {
		buf = ensureCapacity(buf, 8);
		buf.put(value);
		return buf;
	}

	public ByteBuffer putInt(ByteBuffer buf, int value) {
		buf = ensureCapacity(buf, 32);
		buf.putInt(value);
		return buf;
	}

	public ByteBuffer putShort(ByteBuffer buf, short value) {
		buf = ensureCapacity(buf, 16);
		buf.putShort(value);
		return buf;
	}

	public ByteBuffer putLong(ByteBuffer buf, long value) {
		buf = ensureCapacity(buf, 64);
		buf.putLong(value);
		return buf;
	}

	public ByteBuffer putBytes(ByteBuffer buf, byte[] value) {
		buf = ensureCapacity(buf, value.length);
		buf.put(value);
		return buf;
	}

}
