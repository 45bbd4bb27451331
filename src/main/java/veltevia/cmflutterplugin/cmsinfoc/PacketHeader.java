/*
 * A fixed 13-byte header: length (2 bytes), kind (1), appId (4), version (2), checksum (4).
 * writeTo reserves it at the current position. writeAt overwrites offsets 0 to 12 without moving
 * the position, so the header must start at offset 0.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import java.nio.ByteBuffer;

public class PacketHeader {
	public short length = 0;
	public byte kind = 0;
	public int appId = 0;
	public short version = 0;
	public int checksum = 0;

	public PacketHeader() {
	}

	public ByteBuffer writeTo(ByteBuffer buf) {
		// serialize data
		buf.putShort(length);
		buf.put(kind);
		buf.putInt(appId);
		buf.putShort(version);
		buf.putInt(checksum);
		return buf;
	}

	public ByteBuffer writeAt(ByteBuffer buf) {
		buf.putShort(0, length);
		buf.put(2, kind);
		buf.putInt(3, appId);
		buf.putShort(7, version);
		buf.putInt(9, checksum);
		return buf;
	}
}
