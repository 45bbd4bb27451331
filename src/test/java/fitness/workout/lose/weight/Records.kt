package fitness.workout.lose.weight

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32

/** Reads the infoc records that reach the report server. */
object Records {
    /** Whether the record is whole (its length and CRC match) and holds the string value. */
    fun contains(record: ByteArray, value: String): Boolean {
        val header = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN)
        // The CRC covers only bytes from offset 13 on, after the length and CRC fields it is
        // checked against.
        val crc = CRC32().apply { update(record, 13, record.size - 13) }
        if (header.getShort(0).toInt() != record.size || header.getInt(9) != crc.value.toInt()) return false
        // Strings appear in the record with every byte xored with 0x88, so the search looks for
        // that form.
        val masked = value.toByteArray().map { (it.toInt() xor 0x88).toByte() }.toByteArray()
        return record.toList().windowed(masked.size).any { it == masked.toList() }
    }
}
