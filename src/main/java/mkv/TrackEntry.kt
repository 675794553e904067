package mkv

import extract.CryptoInfoData
import java.io.ByteArrayOutputStream

/** The fields of one Matroska TrackEntry, as its elements set them. */
class TrackEntry {
    var output: TrackOutput? = null
    var codecId: String? = null
    var type = 0; var number = 0; var channelCount = 0; var audioBitDepth = 0
    var width = 0; var height = 0; var displayWidth = 0; var displayHeight = 0; var displayUnit = 0
    var stereoMode = 0; var projectionType = 0; var defaultSampleDurationNs = 0
    var blockAddIdType = 0; var maxBlockAdditionId = 0
    var colorRange = 0; var colorTransfer = 0; var colorSpace = 0; var bitsPerChannel = 0
    var maxContentLuminance = 0; var maxFrameAverageLuminance = 0
    var flagDefault = false; var flagForced = false; var hasColorInfo = false
    var codecDelayNs = 0L; var seekPreRollNs = 0L
    var blockAddIdExtraData: ByteArray? = null; var sampleStrippedBytes: ByteArray? = null
    var codecPrivate: ByteArray? = null; var projectionData: ByteArray? = null
    var cryptoData: CryptoInfoData? = null
}

/** A track's sample sink: the sample bytes in order, and one [Sample] per committed sample. */
class TrackOutput {
    data class Sample(val timeUs: Long, val flags: Int, val size: Int, val offset: Int)

    @JvmField
    val data = ByteArrayOutputStream()
    @JvmField
    val samples = ArrayList<Sample>()
}
