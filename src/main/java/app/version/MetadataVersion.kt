/*
 * Represents a version made of integer parts and reads one from a stream. VersionReader reads a
 * count, then that many ints, and builds a MetadataVersion from them.
 */
package app.version

import java.io.DataInputStream
import java.io.InputStream
import versions.BaseVersion

class MetadataVersion(
    vararg numbers: Int) : BaseVersion(*numbers) {

    object VersionReader {
        @JvmStatic
        fun read(stream: InputStream): MetadataVersion {
            val input = DataInputStream(stream)
            // The count comes first. A count of 0 or less makes the range empty, so it yields a
            // version with no parts. For example, count 3 followed by 1, 0, 7 gives 1.0.7.
            val ints =
                (1..input.readInt()).map { input.readInt() }.toIntArray()
            return MetadataVersion(*ints)
        }
    }

    companion object {
        @JvmField
        val CURRENT =
            MetadataVersion(1, 0, 7)

        // An empty version is created but not kept.
        init {
            MetadataVersion()
        }
    }
}
