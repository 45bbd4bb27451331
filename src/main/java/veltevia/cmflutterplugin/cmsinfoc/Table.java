/*
 * Parses one definition line into a name, a numeric id and an ordered list of columns, then
 * encodes records in that layout: the id as a short, a block of flag bytes for bit columns, then
 * each column's value in order.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.support.v4.util.ArrayMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Table {
	private String name;
	private int id;
	private List<Column> columns = new ArrayList<>();

	public Table(String define) {
		parseDefinition(define);
	}

	// format : name:id column1:type1 column2:type2 ...
	private void parseDefinition(String define) {
		// For example, "login:12 uid:int ok:bit" gives name login, id 12 and two columns. A token
		// without ':' or a non-numeric id throws.
		String[] segs = define.split(" ");
		int i = 0;
		for (String seg : segs) {
			String[] tokens = seg.split(":");
			if (i == 0) {
				name = tokens[0];
				id = Integer.parseInt(tokens[1]);
			} else {
				Column col = new Column(tokens[0], tokens[1]);
				columns.add(col);
			}
			++i;
		}
	}

	public String getName() {
		return name;
	}

	private int countBitFields() {
		int count = 0;
		for (Column col : columns) {
			if (col.getType().equals("bit")) {
				++count;
			}
		}
		return count;
	}

	public ByteBuffer encodeRecord(ByteBuffer buf, ArrayMap<String, String> values) {
		int numFields = columns.size();

		buf = buf.putShort((short) id);

		// skip and fill flags later
		int flagIndex = buf.position();
		int flagCount = 0;
		// Rounds up to whole bytes: 9 bit columns need 2 flag bytes.
		int numFlags = (countBitFields() + 7) / 8;
		for (int i = 0; i < numFlags; ++i) {
			buf = buf.put((byte) 0);
		}

		int index = 0;
		byte tempFlag = 0;
		for (Column col : columns) {
			// validation
			String colName = col.getName();
			// Every defined column must be present in the map; extra keys are ignored.
			if (!values.containsKey(colName)) {
				throw new RuntimeException("No field match " + colName);
			}

			// val
			String val = values.get(col.getName());

			buf = col.encodeValue(buf, val);
			if (col.getType().equals("bit")) {
				if (val.equals("1")) {
					// Sets the bit for this flag's place within the current byte; a third bit
					// column set to "1" adds 0x04.
					tempFlag |= 1 << (flagCount % 8);
				}
				++flagCount;
				// each flag byte holds eight bit fields
				if (flagCount % 8 == 0) {
					// When the eighth flag lands, flagCount 8 writes the byte at flagIndex + 0 and
					// starts a fresh byte.
					buf.put(flagIndex + flagCount / 8 - 1, tempFlag);
					tempFlag = 0;
				}
			}

			++index;
		}

		// fill flag
		if (flagCount % 8 > 0) {
			// Writes the last partial byte; with 9 flags it goes to flagIndex + 1.
			buf.put(flagIndex + flagCount / 8, tempFlag);
		}

		if (index < numFields) {
			throw new RuntimeException("Did not fill all fields for " + name);
		}
		return buf;
	}
}
