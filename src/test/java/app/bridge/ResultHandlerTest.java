/*
 * Tests ResultHandler, where the kind passed to h selects what apply, matches, createSerializers,
 * parseKey, then and create do. Covered are a Caption round trip and its bad input, a frame id
 * check, value mappers, serializer lists, Tink key parsing for three AEAD key types, task failure
 * mapping and a component factory. The assertEquals checks on newly built parameter objects need
 * those classes to compare by content.
 */
package app.bridge;

import static org.junit.Assert.*;

import aead.*;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.*;
import com.google.android.gms.tasks.Tasks;
import com.google.crypto.tink.proto.*;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.firebase.installations.FirebaseInstallationsRegistrar.Installations;
import common.*;
import components.DependencyContainer;
import fallback.FallbackSerializer;
import formats.*;
import io.grpc.Status;
import java.io.IOException;
import java.lang.reflect.*;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import keys.*;
import media.Serializer;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rpc.*;
import secrets.SecretBlob;
import serialization.KeySerialization;
import store.*;
import text.*;

@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {
    static ResultHandler h(int kind) {
        return new ResultHandler(kind);
    }

    @Test
    public void framePredicate() {
        // At 3, COMM and MLLT pass and COMX fails, while at 2 COMX passes as well.
        assertTrue(h(0).matches(3, 'C', 'O', 'M', 'M') && h(0).matches(3, 'M', 'L', 'L', 'T'));
        assertFalse(h(0).matches(3, 'C', 'O', 'M', 'X'));
        assertTrue(h(0).matches(2, 'C', 'O', 'M', 'X'));
    }

    @Test
    public void captionRoundTrip() throws Exception {
        SpannableString s = new SpannableString("abcdef");
        s.setSpan(new RubyTextSpan("r", 1), 0, 2, 0);
        s.setSpan(new EmphasisSpan(1, 2, 3), 2, 4, 0);
        s.setSpan(new HorizontalTextSpan(), 4, 6, 0);
        Bitmap bmp = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        bmp.setPixel(1, 2, 0xFF0000FF);
        Caption a = new Caption(s, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE, bmp, .5f, 1, 2,
                .25f, 0, 2, .1f, .8f, .3f, true, 0xFF00FF00, 1, 5f);
        // Kind 24's output goes into kind 23, which yields the Caption again.
        Caption b = (Caption) h(23).apply(h(24).apply(a));
        // Each public instance field is compared with equals, except text and bitmap, which are
        // checked by content below.
        for (Field f : Caption.class.getFields())
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != CharSequence.class && f.getType() != Bitmap.class)
                assertEquals(f.getName(), f.get(a), f.get(b));
        Spanned t = (Spanned) b.text;
        assertEquals("abcdef", t.toString());
        RubyTextSpan r = t.getSpans(0, 6, RubyTextSpan.class)[0];
        assertEquals("r1", r.rubyText + r.position);
        EmphasisSpan e = t.getSpans(0, 6, EmphasisSpan.class)[0];
        // The digits are markShape 1, markFill 2, position 3 and span start 2, so both the params
        // and the range survive.
        assertEquals("1232", "" + e.markShape + e.markFill + e.position + t.getSpanStart(e));
        assertEquals(4, t.getSpanStart(t.getSpans(0, 6, HorizontalTextSpan.class)[0]));
        assertEquals(0xFF0000FF, b.bitmap.getPixel(1, 2));
        // A height of 3 on a 2 by 3 bitmap shows width and height were not swapped.
        assertEquals(3, b.bitmap.getHeight());
    }

    @Test
    public void captionErrors() {
        // For span types 1 and 2, a span bundle with a type but no params makes the read throw
        // NullPointerException.
        for (int type = 1; type <= 2; type++) {
            Bundle span = new Bundle(), bundle = new Bundle();
            span.putInt(SpanBundler.KEY_TYPE, type);
            ArrayList<Bundle> spans = new ArrayList<>();
            spans.add(span);
            bundle.putCharSequence(Caption.KEY_TEXT, "ab");
            bundle.putParcelableArrayList(Caption.KEY_CUSTOM_SPANS, spans);
            assertThrows(NullPointerException.class, () -> h(23).apply(bundle));
        }
        Bundle bundle = new Bundle();
        bundle.putFloat(Caption.KEY_LINE, .5f);
        Caption c = (Caption) h(23).apply(bundle);
        // A line without a line type is not kept: .5 comes back as -Float.MAX_VALUE, and lineType
        // as Integer.MIN_VALUE.
        assertEquals(-3.4028235E38f, c.line, 0);
        assertEquals(Integer.MIN_VALUE, c.lineType);
    }

    @Test
    public void mappersAndSerializers() {
        // Long.MIN_VALUE + 1 maps to 0, while an ordinary value passes through unchanged.
        assertEquals(0L, h(0).apply(new TimedValue(-9223372036854775807L)));
        assertEquals(1234L, h(0).apply(new TimedValue(1234)));
        FormatRecord f = new FormatRecord();
        assertSame(f, h(3).apply(f));
        // assertArrayEquals compares elements with equals, so FormatSerializer must compare by its
        // factory and 16.
        assertArrayEquals(new Serializer[] {new FormatSerializer(Defaults.FACTORY, 16)}, h(4).createSerializers());
        Serializer[] other = h(5).createSerializers();
        assertTrue(other.length == 1 && other[0] instanceof FallbackSerializer);
    }

    /**
     * Prefix of Tink type URLs; parse appends the key type name to it.
     */
    static final String URL = "type.googleapis.com/google.crypto.tink.";

    /**
     * Makes n zero bytes with the first set to n, so keys of different lengths differ in content.
     * n must be at least 1, or a[0] throws.
     */
    static ByteString b(int n) {
        byte[] a = new byte[n];
        a[0] = (byte) n;
        return ByteString.copyFrom(a);
    }

    /**
     * Wraps the value in a KeySerialization with the full type URL and hands it to the parser of
     * the given kind.
     */
    static KeyHandle parse(int kind, String type, ByteString v, OutputPrefixType p, Integer id) throws GeneralSecurityException {
        return h(kind).parseKey(new KeySerialization(URL + type, v, p, id));
    }

    /**
     * Serializes a CTR-HMAC key with an AES key of aes bytes, an HMAC key of hmac bytes, the given
     * tag size, SHA256 and the given version.
     */
    static ByteString ctr(int aes, int hmac, int tag, int version) {
        return AesCtrHmacAeadKey.newBuilder().setVersion(version).setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(b(aes)))
                .setHmacKey(HmacKey.newBuilder().setKeyValue(b(hmac))
                        .setParams(HmacParams.newBuilder().setTagSize(tag).setHash(HashType.SHA256)))
                .build().toByteString();
    }

    static ByteString eax(int iv, int version) {
        return AesEaxKey.newBuilder().setVersion(version).setKeyValue(b(16))
                .setParams(AesEaxParams.newBuilder().setIvSize(iv)).build().toByteString();
    }

    static final ByteString GCM = AesGcmKey.newBuilder().setKeyValue(b(32)).build().toByteString();

    static void same(ByteString want, SecretBlob got) {
        assertEquals(want, ByteString.copyFrom(got.toByteArray(SecretAccess.INSTANCE)));
    }

    @Test
    public void tinkKeys() throws Exception {
        KeyHandle k = parse(27, "AesCtrHmacAeadKey", ctr(16, 32, 16, 0), OutputPrefixType.TINK, 7);
        // The TINK prefix with id 7 gives the CTR_HMAC_TINK variant; keys()[0] is the AES key and
        // keys()[1] the HMAC key.
        assertEquals(new CtrHmacParameters(16, 32, 16, HashTypes.SHA256, PrefixVariant.CTR_HMAC_TINK), k.parameters());
        assertEquals(7, (int) k.idRequirement());
        same(b(16), k.keys()[0]);
        same(b(32), k.keys()[1]);
        k = parse(28, "AesEaxKey", eax(12, 0), OutputPrefixType.RAW, null);
        // The 16 and 12 come from the key bytes and the IV field; the last 16 is not set in the
        // proto.
        assertEquals(new EaxParameters(16, 12, 16, PrefixVariant.EAX_NO_PREFIX), k.parameters());
        assertNull(k.idRequirement());
        same(b(16), k.keys()[0]);
        k = parse(0, "AesGcmKey", GCM, OutputPrefixType.CRUNCHY, 5);
        // Only the 32-byte key is set, so the 12 and 16 are supplied by the parser.
        assertEquals(new GcmParameters(32, 12, 16, PrefixVariant.GCM_CRUNCHY), k.parameters());
        assertEquals(5, (int) k.idRequirement());
        same(b(32), k.keys()[0]);
    }

    @Test
    public void tinkKeyErrors() {
        OutputPrefixType raw = OutputPrefixType.RAW;
        // A key handed to the parser for another type throws IllegalArgumentException, not
        // GeneralSecurityException.
        assertThrows(IllegalArgumentException.class, () -> parse(27, "AesGcmKey", ctr(16, 32, 16, 0), raw, null));
        // Each case breaks one rule: an AES key of 20 bytes, an HMAC key of 15, tag size 9, RAW
        // with an id, IV size 8, version 1, TINK without an id, a one-byte value that is not a
        // key, and UNKNOWN_PREFIX.
        for (ThrowingRunnable r : new ThrowingRunnable[] {
                () -> parse(27, "AesCtrHmacAeadKey", ctr(20, 32, 16, 0), raw, null),
                () -> parse(27, "AesCtrHmacAeadKey", ctr(16, 15, 16, 0), raw, null),
                () -> parse(27, "AesCtrHmacAeadKey", ctr(16, 32, 9, 0), raw, null),
                () -> parse(27, "AesCtrHmacAeadKey", ctr(16, 32, 16, 0), raw, 7),
                () -> parse(28, "AesEaxKey", eax(8, 0), raw, null),
                () -> parse(28, "AesEaxKey", eax(12, 1), raw, null),
                () -> parse(28, "AesEaxKey", eax(12, 0), OutputPrefixType.TINK, null),
                () -> parse(0, "AesGcmKey", ByteString.copyFrom(new byte[] {(byte) 0x80}), raw, null),
                () -> parse(0, "AesGcmKey", GCM, OutputPrefixType.UNKNOWN_PREFIX, null)})
            assertThrows(GeneralSecurityException.class, r);
    }

    static StoreException fail(Exception e) {
        // then must throw for a failed task, and the StoreException is returned so its fields can
        // be checked.
        return assertThrows(StoreException.class, () -> h(0).then(Tasks.forException(e)));
    }

    @Test
    public void taskErrors() throws Exception {
        assertNull(h(0).then(Tasks.forResult(null)));
        StoreException e = fail(new RpcFailure(Status.NOT_FOUND.withDescription("gone")));
        // The status code becomes kind and its description becomes the message, giving NOT_FOUND
        // plus "gone".
        assertEquals(ErrorKind.NOT_FOUND + "gone", e.kind + e.getMessage());
        assertEquals(ErrorKind.ABORTED, fail(new RpcError(Status.ABORTED)).kind);
        IOException io = new IOException("x");
        e = fail(io);
        // Any other exception maps to UNKNOWN and is kept as the cause.
        assertTrue(e.kind == ErrorKind.UNKNOWN && e.getCause() == io);
    }

    @Test
    public void installations() {
        DependencyContainer c = new DependencyContainer() {};
        // create wraps the given container in an Installations object.
        assertSame(c, ((Installations) h(0).create(c)).container);
    }
}
