/*
 * Two stateless lookups turn numeric color codes into MediaFormat transfer and color-standard
 * constants, one code per call.
 */
package media

import android.media.MediaFormat

/** ISO/IEC 23091-4 color codes to MediaFormat's; -1 means the value has no mapping. */
object ColorMapping {
    @JvmStatic
    fun toColorTransfer(transfer: Int) = when (transfer) {
        1, 6, 7 -> MediaFormat.COLOR_TRANSFER_SDR_VIDEO
        16 -> MediaFormat.COLOR_TRANSFER_ST2084
        18 -> MediaFormat.COLOR_TRANSFER_HLG
        else -> -1
    }

    @JvmStatic
    fun toColorSpace(primaries: Int) = when (primaries) {
        1 -> MediaFormat.COLOR_STANDARD_BT709
        // Four primaries codes share one result: 4, 5, 6 and 7 all give BT601_PAL.
        4, 5, 6, 7 -> MediaFormat.COLOR_STANDARD_BT601_PAL
        9 -> MediaFormat.COLOR_STANDARD_BT2020
        else -> -1
    }
}
