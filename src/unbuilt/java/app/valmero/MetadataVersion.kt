/*
 * Represents a metadata version as integer parts, with 1.0.7 as the current version, an empty
 * invalid version, and a reader for a binary stream.
 */
package app.valmero

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.a_2

class MetadataVersion(vararg numbers: Int) : a_2(*numbers) {

    // Compatible when this version matches METADATA_VERSION
    override fun g(): Boolean = e(METADATA_VERSION)

    companion object Reader2 {
        @JvmField val METADATA_VERSION: MetadataVersion = MetadataVersion(1, 0, 7)
        @JvmField val INVALID_VERSION: MetadataVersion = MetadataVersion()

        // Reads a count followed by that many version numbers
        @Throws(IOException::class)
        fun read(stream: InputStream): MetadataVersion {
            val dataInput = DataInputStream(stream)
            val size = dataInput.readInt()
            // Each int is four big-endian bytes. A size below 1 yields a version with no parts,
            // and a stream that ends early throws EOFException.
            val numbers = (1..size).map { dataInput.readInt() }.toIntArray()
            return MetadataVersion(*numbers)
        }
    }
}
