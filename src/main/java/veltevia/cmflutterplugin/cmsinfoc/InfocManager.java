/*
 * Keeps one process-wide instance that loads table definitions from an asset once and turns
 * parameter strings into binary report records. buildRecord initializes lazily when a context was
 * set, reserves a header, encodes the common table and then the named table, computes a CRC32 over
 * both bodies, fills in the header at offset 0 and trims the buffer. loadTables fills the tables
 * map and buildRecord only reads it.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import veltevia.cmflutterplugin.CmFlutterPlugin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

public class InfocManager {
	private Context context;
	/**
	 * Set at the end of initialize whether or not any table was loaded, so a null context or a
	 * failed read still counts as initialized.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);
	private ArrayMap<String, Table> tables = new ArrayMap<>();

	/**
	 * The holder class is initialized on the first getInstance call, which creates the single
	 * instance lazily.
	 */
	private static class InstanceHolder {
		private static final InfocManager instance = new InfocManager();
	}

	public static InfocManager getInstance() {
		return InstanceHolder.instance;
	}

	private InfocManager() {

	}

	public void setContext(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Returns early once initialized, so a later call with another context does not reload the
	 * tables.
	 */
	public void initialize(Context ctx) {
		if (initialized.get()) {
			return;
		}

		this.context = ctx;

		// read definition file
		loadTables();

		// finish
		initialized.set(true);
	}

	public byte[] buildRecord(String tableName, String valuesStr, final String commonParams) {
		// Lets a context given through setContext trigger loading on the first build.
		if (!initialized.get() && context != null) {
			initialize(context);
		}

		if (!initialized.get()) {
			throw new RuntimeException("Infoc lib has not been initialized");
		}

		if (!tables.containsKey(tableName)) {
			throw new RuntimeException("No table definition for " + tableName);
		}

		final PacketHeader header = new PacketHeader();

		// fill body
		ByteBuffer buf = ByteBuffer.allocate(1024);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		// reserve space for header
		buf = header.writeTo(buf);

		// encode common fields
		Table commonTable = tables.get(CmFlutterPlugin.appConfig.getInfocPublicTable());
		final ArrayMap<String, String> commonsMap = parseParams(commonParams);
		if (commonTable != null) {
			buf = commonTable.encodeRecord(buf, commonsMap);
		} else {
			// A missing common-table definition makes this return null instead of throwing, so
			// callers must handle null.
			return null;
		}

		// encode biz fields
		Table table = tables.get(tableName);
		ArrayMap<String, String> valuesMap = parseParams(valuesStr);
		buf = table.encodeRecord(buf, valuesMap);

		// calculate checksum
		final CRC32 crc32 = new CRC32();
		// Offset 13 is the header size (2+1+4+2+4), so the checksum covers only the common and
		// table bodies written after the header.
		crc32.update(buf.array(), 13, buf.position() - 13);
		final long checkSum = crc32.getValue();

		// fill header at 0
		header.length = (short) buf.position();
		header.kind = CmFlutterPlugin.appConfig.getInfocVer();
		// Truncated to short before being stored in the int field; a product id of 70000 becomes
		// 4464.
		header.appId = (short) CmFlutterPlugin.appConfig.getInfocProductId();
		header.version = 2;
		header.checksum = (int) checkSum;

		// Overwrites the placeholder bytes at absolute offsets without moving the position, so the
		// trim that follows still ends at the last body byte.
		buf = header.writeAt(buf);

		// return result
		return InfocUtils.toByteArray(buf);
	}


	/**
	 * "a=1&b=&c" gives a→1, b→"", c→"". For a duplicate key the later value wins, and "x=a=b"
	 * keeps only "a". An empty input yields a single "" key.
	 */
	private ArrayMap<String, String> parseParams(String paramStr) {
		final ArrayMap<String, String> paramsMap = new ArrayMap<>();
		String[] params = paramStr.split("&");
		if (params != null && params.length > 0) {
			for (String par : params) {
				if (par == null) {
					continue;
				}
				String[] keyValue = par.split("=");
				if (keyValue != null && keyValue.length > 0) {
					try {
						paramsMap.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
					} catch (Exception ex) {

					}
				}
			}
		}
		return paramsMap;
	}

	/**
	 * The asset file name comes from the delegate's getAppVersion. Each line becomes a Table keyed
	 * by its name, and a later duplicate name replaces an earlier one. A malformed line throws
	 * from the Table constructor out of readAssetLines, which stops loading the remaining lines.
	 */
	private void loadTables() {
		// read table definitions
		if (context == null) {
			return;
		}

		try {
			InfocUtils.readAssetLines(context, CmFlutterPlugin.infocDelegate.getAppVersion(), new InfocUtils.LineListener() {
				@Override
				public void onLine(String line) {
					if (line == null) {
						return;
					}

					Table table = new Table(line);
					try {
						tables.put(table.getName(), table);
					} catch (Exception ex) {

					}

				}

				@Override
				public void onDone() {

				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
