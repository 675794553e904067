package mkv;

import android.util.SparseArray;
import extract.ExtractorSource;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import media.ParseError;

/** State of a Matroska parse that its element callbacks read and set. */
public class MkvParser {
    /** Marks a time or scale that is not set. */
    static final long UNSET = -9223372036854775807L;

    public final VarintReader varintReader = new VarintReader();
    public final SparseArray<TrackEntry> tracks = new SparseArray<>();
    /** Header bytes of the current block, read after its track number. */
    public final ParsableBuffer scratch = new ParsableBuffer(8);
    public final ParsableBuffer seekIdBytes = new ParsableBuffer(4);
    public final ParsableBuffer blockAdditionalData = new ParsableBuffer(0);
    /** The TrackEntry being read, null outside one. */
    public TrackEntry currentTrack;
    /** Cue times and cluster positions, null outside Cues. */
    public ArrayList<Long> cueTimesUs, cueClusterPositions;
    public int blockState, blockTrackNumber, blockTrackNumberLength, blockSampleCount, blockSampleIndex;
    public int blockFlags, blockAdditionalId, seekEntryId;
    public int[] blockSampleSizes;
    public long blockDurationUs, blockTimeUs, clusterTimecodeUs, seekEntryPosition, segmentContentPosition;
    public long discardPadding;
    /** Nanoseconds per timecode unit. */
    public long timecodeScale = UNSET;
    public boolean blockHasReferenceBlock, seenClusterPositionForCurrentCuePoint;

    /** Reads on into scratch until it holds n bytes; the bytes already there are kept. */
    public void readScratch(ExtractorSource input, int n) {
        if (scratch.limit >= n) return;
        if (scratch.data.length < n) scratch.data = Arrays.copyOf(scratch.data, Math.max(scratch.data.length * 2, n));
        input.readFully(scratch.data, scratch.limit, n - scratch.limit);
        scratch.limit = n;
    }

    /** A timecode in microseconds; a timecode before the TimecodeScale is known is an error. */
    public long scaleTimecodeToUs(long timecode) throws ParseError {
        if (timecodeScale == UNSET) throw ParseError.create(null, "Can't scale timecode prior to timecodeScale being set.");
        return BigInteger.valueOf(timecode).multiply(BigInteger.valueOf(timecodeScale)).divide(BigInteger.valueOf(1000)).longValue();
    }

    public void assertInTrackEntry(int id) throws ParseError {
        if (currentTrack == null) throw ParseError.create(null, "Element " + id + " must be in a TrackEntry");
    }

    public void assertInCues(int id) throws ParseError {
        if (cueTimesUs == null) throw ParseError.create(null, "Element " + id + " must be in a Cues");
    }

    /** Writes the track's stripped header bytes, then size bytes of input, to its output; returns the total. */
    public int writeSampleData(ExtractorSource input, TrackEntry track, int size, boolean isBlockGroup) {
        byte[] stripped = track.getSampleStrippedBytes();
        byte[] sample = new byte[size];
        input.readFully(sample, 0, size);
        TrackOutput output = track.getOutput();
        if (stripped != null) output.data.write(stripped, 0, stripped.length);
        output.data.write(sample, 0, size);
        return size + (stripped == null ? 0 : stripped.length);
    }

    public void commitSample(TrackEntry track, long timeUs, int flags, int size, int offset) {
        track.getOutput().samples.add(new TrackOutput.Sample(timeUs, flags, size, offset));
    }
}
