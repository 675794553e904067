/*
 * Converts caption objects to and from Android Bundles, turns timed values into microsecond
 * numbers, supplies serializer arrays, dispatches store plugin messages onto the Flutter Firebase
 * thread pool, parses serialized AES-CTR-HMAC, AES-EAX and AES-GCM keys, and turns failed tasks
 * into store exceptions. The kind fixed at construction picks the branch each interface method
 * takes, and a kind that no case lists runs that method's default branch. The class does not check
 * that the kind suits the method being called. The methods share no state beyond that field, so
 * one instance can serve any number of calls.
 */
package app.bridge;

import aead.CtrHmacParameters;
import aead.EaxParameters;
import aead.GcmParameters;
import aead.HashTypes;
import aead.PrefixVariant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import assembly.KeyAssembler;

import builders.ParamsBuilder;

import channel.MessageReply;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import common.Defaults;
import common.KeyBuilder;
import common.TimedValue;

import components.DependencyContainer;
import components.InstanceFactory;

import enums.EnumSupport;

import fallback.FallbackSerializer;

import formats.FormatRecord;
import formats.FormatSerializer;

import functions.Mapper;

import handler.CallHandler;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jobs.IndexedTask;
import jobs.PairTask;

import keys.KeyHandle;
import keys.SecretAccess;

import media.Serializer;
import media.SerializerFactory;

import messages.AggregateSpec;
import messages.AppRef;
import messages.DocumentRequest;
import messages.FirestorePlugin;
import messages.GetOptions;
import messages.QueryGetTask;
import messages.QueryParameters;

import metadata.FramePredicate;

import plugin.QueryFactory;

import com.google.crypto.tink.proto.AesCtrHmacAeadKey;
import com.google.crypto.tink.proto.AesEaxKey;
import com.google.crypto.tink.proto.AesGcmKey;
import com.google.crypto.tink.proto.OutputPrefixType;

import queries.AggregateTask;

import reply.ListReply;

import rpc.RpcError;
import rpc.RpcFailure;

import secrets.SecretBlob;

import serialization.KeyParser;
import serialization.KeySerialization;

import store.AggregationField;
import store.AggregationQuery;
import store.AverageField;
import store.CountField;
import store.ErrorKind;
import store.FieldList;
import store.FieldRef;
import store.QueryHandle;
import store.StoreException;
import store.SumField;

import tasks.FourArgTask;
import tasks.ThreeArgTask;

import text.Caption;
import text.EmphasisSpan;
import text.HorizontalTextSpan;
import text.RubyTextSpan;
import text.SpanBundler;

import util.Checks;

public final class ResultHandler implements Continuation, FramePredicate, CallHandler, SerializerFactory, InstanceFactory, Mapper, KeyParser {
    /**
     * Chosen once per instance and switched on by every multi-branch method. For example, kind 5
     * passed to parseKey matches no case and so parses an AES-GCM key.
     */
    public final int kind;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    // Accepts the frame ids "COMM" and "MLLT"; for major version 2 the fourth character is ignored.
    @Override // FramePredicate
    public boolean matches(int majorVersion, int id0, int id1, int id2, int id3) {
        // Example: ids 67, 79, 77, 77 match under any version, while 67, 79, 77, 0 match only when
        // majorVersion is 2.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2));
    }

    @Override // Mapper
    public Object apply(final Object obj) {
        // Kind 3 is a plain cast, 23 rebuilds a caption from a bundle, 24 writes a caption into a
        // bundle, and every other kind reads a TimedValue.
        switch (this.kind) {
            case 3:
                // Returns the same object, so a non-FormatRecord input fails here with
                // ClassCastException.
                return (FormatRecord) obj;
            case 23: {
                Bundle bundle = (Bundle) obj;
                // The span list is read only when text is present, so custom spans stored in a
                // bundle without text are dropped.
                CharSequence charSequence = bundle.getCharSequence(Caption.KEY_TEXT);
                if (charSequence != null) {
                    ArrayList<Bundle> spanBundles = bundle.getParcelableArrayList(Caption.KEY_CUSTOM_SPANS);
                    if (spanBundles != null) {
                        // valueOf keeps any spans already on the text, and the custom spans are
                        // added on top of them.
                        SpannableString spannable = SpannableString.valueOf(charSequence);
                        for (Bundle spanBundle : spanBundles) {
                            // Start, end and flags read as 0 when absent, because Bundle.getInt
                            // returns 0 for a missing key.
                            int start = spanBundle.getInt(SpanBundler.KEY_START);
                            int end = spanBundle.getInt(SpanBundler.KEY_END);
                            int flags = spanBundle.getInt(SpanBundler.KEY_FLAGS);
                            // A missing type reads as -1 and matches no branch, so that entry is
                            // skipped. The codes 1, 2 and 3 must match the ones written in kind
                            // 24.
                            int spanType = spanBundle.getInt(SpanBundler.KEY_TYPE, -1);
                            Bundle params = spanBundle.getBundle(SpanBundler.KEY_PARAMS);
                            if (spanType != 1) {
                                if (spanType != 2) {
                                    if (spanType == 3) {
                                        spannable.setSpan(new HorizontalTextSpan(), start, end, flags);
                                    }
                                } else {
                                    // Emphasis spans need a params bundle; getClass throws
                                    // NullPointerException when it is absent, before the span is
                                    // set.
                                    params.getClass();
                                    spannable.setSpan(new EmphasisSpan(params.getInt(EmphasisSpan.KEY_MARK_SHAPE), params.getInt(EmphasisSpan.KEY_MARK_FILL), params.getInt(EmphasisSpan.KEY_POSITION)), start, end, flags);
                                }
                            } else {
                                params.getClass();
                                // Ruby spans also need their text string, and a missing one throws
                                // from requireNonNull.
                                spannable.setSpan(new RubyTextSpan((String) Objects.requireNonNull(params.getString(RubyTextSpan.KEY_TEXT)), params.getInt(RubyTextSpan.KEY_POSITION)), start, end, flags);
                            }
                        }
                        // The spanned copy replaces the plain text only when a span list was
                        // present.
                        charSequence = spannable;
                    }
                }
                // A missing alignment stays null in the caption.
                Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_TEXT_ALIGNMENT);
                if (textAlignment == null) {
                    textAlignment = null;
                }
                Layout.Alignment multiRowAlignmentValue = (Layout.Alignment) bundle.getSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT);
                Layout.Alignment multiRowAlignment = multiRowAlignmentValue != null ? multiRowAlignmentValue : null;
                // A parcelable bitmap takes precedence. The PNG bytes written by kind 24 are
                // decoded only when no parcelable is present, and bytes that cannot be decoded
                // give a null bitmap.
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Caption.KEY_BITMAP_PARCELABLE);
                if (bitmap == null) {
                    byte[] byteArray = bundle.getByteArray(Caption.KEY_BITMAP_BYTES);
                    bitmap = byteArray != null ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null;
                }
                // -3.4028235E38f and Integer.MIN_VALUE stand for values that are not set.
                String lineKey = Caption.KEY_LINE;
                float line = -Float.MAX_VALUE;
                int lineType = Integer.MIN_VALUE;
                // Line and its type are read as a pair. If either key is missing, both keep their
                // unset values: a bundle with KEY_LINE 0.5 but no KEY_LINE_TYPE yields line
                // -Float.MAX_VALUE and lineType Integer.MIN_VALUE.
                if (bundle.containsKey(lineKey) && bundle.containsKey(Caption.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(lineKey);
                    lineType = bundle.getInt(Caption.KEY_LINE_TYPE);
                }
                String lineAnchorKey = Caption.KEY_LINE_ANCHOR;
                // Single-valued fields such as the anchors, position, size and bitmap height each
                // fall back to their own unset value independently.
                int lineAnchor = bundle.containsKey(lineAnchorKey) ? bundle.getInt(lineAnchorKey) : Integer.MIN_VALUE;
                String positionKey = Caption.KEY_POSITION;
                float position = bundle.containsKey(positionKey) ? bundle.getFloat(positionKey) : -Float.MAX_VALUE;
                String positionAnchorKey = Caption.KEY_POSITION_ANCHOR;
                int positionAnchor = bundle.containsKey(positionAnchorKey) ? bundle.getInt(positionAnchorKey) : Integer.MIN_VALUE;
                String textSizeKey = Caption.KEY_TEXT_SIZE;
                float textSize = -Float.MAX_VALUE;
                int textSizeType = Integer.MIN_VALUE;
                // Text size follows the same pairing rule as line, so a size without its type is
                // dropped.
                if (bundle.containsKey(textSizeKey) && bundle.containsKey(Caption.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(textSizeKey);
                    textSizeType = bundle.getInt(Caption.KEY_TEXT_SIZE_TYPE);
                }
                String sizeKey = Caption.KEY_SIZE;
                float size = bundle.containsKey(sizeKey) ? bundle.getFloat(sizeKey) : -Float.MAX_VALUE;
                String bitmapHeightKey = Caption.KEY_BITMAP_HEIGHT;
                float bitmapHeight = bundle.containsKey(bitmapHeightKey) ? bundle.getFloat(bitmapHeightKey) : -Float.MAX_VALUE;
                String windowColorKey = Caption.KEY_WINDOW_COLOR;
                // Checked once so that both the set flag and the stored color depend on the color
                // key. A bundle with KEY_WINDOW_COLOR_SET true but no color yields an unset window
                // in black. A missing vertical type becomes Integer.MIN_VALUE and a missing shear
                // becomes 0.
                boolean hasWindowColor = bundle.containsKey(windowColorKey);
                // The window color only counts as set when a color is stored; -16777216 is opaque black.
                return new Caption(charSequence, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, bundle.getBoolean(Caption.KEY_WINDOW_COLOR_SET, false) && hasWindowColor, hasWindowColor ? bundle.getInt(windowColorKey) : Color.BLACK, bundle.containsKey(Caption.KEY_VERTICAL_TYPE) ? bundle.getInt(Caption.KEY_VERTICAL_TYPE) : Integer.MIN_VALUE, bundle.containsKey(Caption.KEY_SHEAR_DEGREES) ? bundle.getFloat(Caption.KEY_SHEAR_DEGREES) : 0.0f);
            }
            case 24: {
                Caption caption = (Caption) obj;
                // getClass serves as a null check, so a null caption throws NullPointerException
                // before any bundle is built.
                caption.getClass();
                Bundle captionBundle = new Bundle();
                CharSequence captionText = caption.text;
                // Spans are collected only for Spanned text; plain strings are stored without a
                // span list.
                if (captionText != null) {
                    captionBundle.putCharSequence(Caption.KEY_TEXT, captionText);
                    if (captionText instanceof Spanned) {
                        Spanned spanned = (Spanned) captionText;
                        ArrayList spanBundles = new ArrayList();
                        // Each span class is gathered in its own pass and tagged with code 1, 2 or
                        // 3, the same codes the reader in kind 23 switches on.
                        for (RubyTextSpan rubySpan : spanned.getSpans(0, spanned.length(), RubyTextSpan.class)) {
                            rubySpan.getClass();
                            Bundle spanParams = new Bundle();
                            spanParams.putString(RubyTextSpan.KEY_TEXT, rubySpan.rubyText);
                            spanParams.putInt(RubyTextSpan.KEY_POSITION, rubySpan.position);
                            spanBundles.add(SpanBundler.toBundle(spanned, rubySpan, 1, spanParams));
                        }
                        for (EmphasisSpan emphasisSpan : spanned.getSpans(0, spanned.length(), EmphasisSpan.class)) {
                            emphasisSpan.getClass();
                            Bundle spanParams = new Bundle();
                            spanParams.putInt(EmphasisSpan.KEY_MARK_SHAPE, emphasisSpan.markShape);
                            spanParams.putInt(EmphasisSpan.KEY_MARK_FILL, emphasisSpan.markFill);
                            spanParams.putInt(EmphasisSpan.KEY_POSITION, emphasisSpan.position);
                            spanBundles.add(SpanBundler.toBundle(spanned, emphasisSpan, 2, spanParams));
                        }
                        for (HorizontalTextSpan horizontalSpan : spanned.getSpans(0, spanned.length(), HorizontalTextSpan.class)) {
                            // Horizontal spans carry no parameters, so null is passed, and the
                            // reader never looks at KEY_PARAMS for type 3.
                            spanBundles.add(SpanBundler.toBundle(spanned, horizontalSpan, 3, null));
                        }
                        // The list key is written only when at least one span was found, which the
                        // reader's null check relies on.
                        if (!spanBundles.isEmpty()) {
                            captionBundle.putParcelableArrayList(Caption.KEY_CUSTOM_SPANS, spanBundles);
                        }
                    }
                }
                // Every remaining field is written unconditionally, including unset values such as
                // -Float.MAX_VALUE. Because each key is then present, kind 23 reads back the same
                // unset values instead of its own defaults.
                captionBundle.putSerializable(Caption.KEY_TEXT_ALIGNMENT, caption.textAlignment);
                captionBundle.putSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT, caption.multiRowAlignment);
                captionBundle.putFloat(Caption.KEY_LINE, caption.line);
                captionBundle.putInt(Caption.KEY_LINE_TYPE, caption.lineType);
                captionBundle.putInt(Caption.KEY_LINE_ANCHOR, caption.lineAnchor);
                captionBundle.putFloat(Caption.KEY_POSITION, caption.position);
                captionBundle.putInt(Caption.KEY_POSITION_ANCHOR, caption.positionAnchor);
                captionBundle.putInt(Caption.KEY_TEXT_SIZE_TYPE, caption.textSizeType);
                captionBundle.putFloat(Caption.KEY_TEXT_SIZE, caption.textSize);
                captionBundle.putFloat(Caption.KEY_SIZE, caption.size);
                captionBundle.putFloat(Caption.KEY_BITMAP_HEIGHT, caption.bitmapHeight);
                captionBundle.putBoolean(Caption.KEY_WINDOW_COLOR_SET, caption.windowColorSet);
                captionBundle.putInt(Caption.KEY_WINDOW_COLOR, caption.windowColor);
                captionBundle.putInt(Caption.KEY_VERTICAL_TYPE, caption.verticalType);
                captionBundle.putFloat(Caption.KEY_SHEAR_DEGREES, caption.shearDegrees);
                Bitmap captionBitmap = caption.bitmap;
                // Bitmaps travel only as PNG bytes, never as a parcelable. PNG is lossless, so the
                // quality argument 0 does not lower quality.
                if (captionBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // A failed compression fails the state check instead of storing a partial byte
                    // array.
                    Checks.checkState(captionBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream));
                    captionBundle.putByteArray(Caption.KEY_BITMAP_BYTES, byteArrayOutputStream.toByteArray());
                }
                return captionBundle;
            }
            default: {
                // An unset time (-9223372036854775807) is reported as 0.
                long timeUs = ((TimedValue) obj).timeUs;
                return timeUs == -9223372036854775807L ? 0L : timeUs;
            }
        }
    }

    @Override // SerializerFactory
    public Serializer[] createSerializers() {
        // Each call returns a new one-element array: kind 4 gets a FormatSerializer built from
        // Defaults.FACTORY and 16, and every other kind gets a FallbackSerializer.
        switch (this.kind) {
            case 4:
                Serializer[] serializers = new Serializer[1];
                serializers[0] = new FormatSerializer(Defaults.FACTORY, 16);
                return serializers;
            default:
                Serializer[] defaultSerializers = new Serializer[1];
                defaultSerializers[0] = new FallbackSerializer();
                return defaultSerializers;
        }
    }

    // Each kind unpacks the message arguments and runs the matching call on the plugin's thread pool;
    // the result goes back through the reply.
    @Override // CallHandler
    public void dispatchCall(Object message, final MessageReply reply) {
        switch (this.kind) {
            case 7: {
                // Each call gets a fresh results list. ListReply receives it together with the
                // reply and a code that differs in every case.
                ArrayList results = new ArrayList();
                // Arguments are positional, and index 0 is the app reference in every case except
                // 16. A wrong type at any index throws ClassCastException on the calling thread
                // before anything is queued.
                ArrayList args = (ArrayList) message;
                FlutterFirebasePlugin.cachedThreadPool.execute(new ThreeArgTask((AppRef) args.get(0), (List) args.get(1), new ListReply(results, reply, 18), 17));
                return;
            }
            case 8: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                AppRef app = (AppRef) args.get(0);
                String name = (String) args.get(1);
                GetOptions options = (GetOptions) args.get(2);
                FlutterFirebasePlugin.cachedThreadPool.execute(new FourArgTask(app, name, new ListReply(results, reply, 20), options, 5));
                return;
            }
            case 9: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                // The integer at index 1 indexes the EnumSupport.values(3) array, so an index
                // outside it throws on the calling thread and no task runs.
                FlutterFirebasePlugin.cachedThreadPool.execute(new IndexedTask((AppRef) args.get(0), EnumSupport.values(3)[((Integer) args.get(1)).intValue()], 3, new ListReply(results, reply, 19)));
                return;
            }
            case 10: {
                ArrayList results = new ArrayList();
                // Cases 10 to 14 differ only in the PairTask code and the reply code, and each
                // passes the app alone.
                FlutterFirebasePlugin.cachedThreadPool.execute(new PairTask(8, (AppRef) ((ArrayList) message).get(0), new ListReply(results, reply, 21)));
                return;
            }
            case 11: {
                ArrayList results = new ArrayList();
                FlutterFirebasePlugin.cachedThreadPool.execute(new PairTask(9, (AppRef) ((ArrayList) message).get(0), new ListReply(results, reply, 22)));
                return;
            }
            case 12: {
                ArrayList results = new ArrayList();
                FlutterFirebasePlugin.cachedThreadPool.execute(new PairTask(12, (AppRef) ((ArrayList) message).get(0), new ListReply(results, reply, 23)));
                return;
            }
            case 13: {
                ArrayList results = new ArrayList();
                FlutterFirebasePlugin.cachedThreadPool.execute(new PairTask(14, (AppRef) ((ArrayList) message).get(0), new ListReply(results, reply, 24)));
                return;
            }
            case 14: {
                ArrayList results = new ArrayList();
                FlutterFirebasePlugin.cachedThreadPool.execute(new PairTask(13, (AppRef) ((ArrayList) message).get(0), new ListReply(results, reply, 25)));
                return;
            }
            case 15: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                FlutterFirebasePlugin.cachedThreadPool.execute(new ThreeArgTask((AppRef) args.get(0), (String) args.get(1), new ListReply(results, reply, 26), 13));
                return;
            }
            case 16: {
                ArrayList results = new ArrayList();
                // Here the single argument is a Boolean rather than an app.
                FlutterFirebasePlugin.cachedThreadPool.execute(new PairTask(10, (Boolean) ((ArrayList) message).get(0), new ListReply(results, reply, 27)));
                return;
            }
            case 17: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                FlutterFirebasePlugin.cachedThreadPool.execute(new ThreeArgTask((AppRef) args.get(0), (DocumentRequest) args.get(1), new ListReply(results, reply, 12), 15));
                return;
            }
            case 18: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                FlutterFirebasePlugin.cachedThreadPool.execute(new ThreeArgTask((AppRef) args.get(0), (DocumentRequest) args.get(1), new ListReply(results, reply, 13), 18));
                return;
            }
            case 19: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                AppRef app = (AppRef) args.get(0);
                DocumentRequest request = (DocumentRequest) args.get(1);
                // The request is passed before the app here, unlike cases 17, 18 and 20.
                FlutterFirebasePlugin.cachedThreadPool.execute(new ThreeArgTask(request, app, new ListReply(results, reply, 14), 16));
                return;
            }
            case 20: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                FlutterFirebasePlugin.cachedThreadPool.execute(new ThreeArgTask((AppRef) args.get(0), (DocumentRequest) args.get(1), new ListReply(results, reply, 15), 14));
                return;
            }
            case 21: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                AppRef app = (AppRef) args.get(0);
                String path = (String) args.get(1);
                Boolean isCollectionGroup = (Boolean) args.get(2);
                QueryParameters parameters = (QueryParameters) args.get(3);
                // The options come last in the message but first in the QueryGetTask constructor.
                GetOptions options = (GetOptions) args.get(4);
                ListReply callback = new ListReply(results, reply, 16);
                FlutterFirebasePlugin.cachedThreadPool.execute(new QueryGetTask(options, app, path, isCollectionGroup, parameters, callback));
                return;
            }
            default: {
                ArrayList results = new ArrayList();
                ArrayList args = (ArrayList) message;
                AppRef app = (AppRef) args.get(0);
                String path = (String) args.get(1);
                QueryParameters parameters = (QueryParameters) args.get(2);
                // The source index is converted to an enum value here, so a bad index fails before
                // any work is queued.
                final int source = EnumSupport.values(1)[((Integer) args.get(3)).intValue()];
                final List specs = (List) args.get(4);
                Boolean isCollectionGroup = (Boolean) args.get(5);
                ListReply callback = new ListReply(results, reply, 17);
                // Unlike the other cases, the query is built on the calling thread; only the
                // aggregation run is queued.
                QueryHandle query = QueryFactory.create(FirestorePlugin.getFirestore(app), path, isCollectionGroup, parameters);
                // Builds the requested count, sum and average fields for the aggregation query.
                ArrayList fields = new ArrayList();
                for (AggregateSpec spec : (List<AggregateSpec>) specs) {
                    // Type 0 adds a count with no field, 1 a sum and 2 an average on spec.field,
                    // and any other type adds nothing. For example, types [1, 5, 0] yield a sum
                    // followed by a count.
                    int type = EnumSupport.ordinal(spec.type);
                    if (type != 0) {
                        if (type == 1) {
                            fields.add(new SumField(FieldRef.of(spec.field), "sum"));
                        } else if (type == 2) {
                            fields.add(new AverageField(FieldRef.of(spec.field), "average"));
                        }
                    } else {
                        fields.add(new CountField(null, "count"));
                    }
                }
                // An empty field list, from no specs or only unknown types, throws
                // IndexOutOfBoundsException here before any task is queued.
                AggregationField firstField = (AggregationField) fields.get(0);
                AggregationField[] otherFields = (AggregationField[]) fields.subList(1, fields.size()).toArray(new AggregationField[0]);
                // getClass acts as a null check on the built query.
                query.getClass();
                // The fields stay in spec order, the first one followed by the rest.
                FieldList fieldList = new FieldList();
                fieldList.add(firstField);
                fieldList.addAll(Arrays.asList(otherFields));
                // The original spec list travels with the task alongside the aggregation query
                // built from it.
                FlutterFirebasePlugin.cachedThreadPool.execute(new AggregateTask(new AggregationQuery(query, fieldList), source, specs, callback));
                return;
            }
        }
    }

    @Override // KeyParser
    public KeyHandle parseKey(KeySerialization serialization) throws GeneralSecurityException {
        // Kind 27 parses AES-CTR-HMAC keys, 28 AES-EAX keys and any other kind AES-GCM keys. Each
        // branch checks the type URL, parses the proto, checks the version and sizes, maps the
        // prefix type and then builds the key.
        switch (this.kind) {
            case 27: {
                SecretAccess access = SecretAccess.INSTANCE;
                // A wrong type URL is rejected with IllegalArgumentException rather than
                // GeneralSecurityException, so a caller catching only the checked exception does
                // not handle it.
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey");
                }
                try {
                    // Parsing uses an empty extension registry. Malformed bytes raise
                    // InvalidProtocolBufferException, which the catch below converts.
                    AesCtrHmacAeadKey keyProto = AesCtrHmacAeadKey.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (keyProto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    // Every builder field is cleared first. The variant starts as no-prefix and is
                    // replaced only after the prefix type is mapped.
                    ParamsBuilder builder = new ParamsBuilder(6);
                    builder.aesKeySize = null;
                    builder.hmacKeySize = null;
                    builder.tagSize = null;
                    builder.hashType = null;
                    PrefixVariant variant = PrefixVariant.CTR_HMAC_NO_PREFIX;
                    builder.variant = variant;
                    int aesKeySize = keyProto.getAesCtrKey().getKeyValue().size();
                    // Example: a 20-byte AES key fails here, while 16, 24 and 32 pass.
                    // InvalidAlgorithmParameterException extends GeneralSecurityException, so
                    // every size error reaches callers as that type.
                    if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(aesKeySize)));
                    }
                    builder.aesKeySize = aesKeySize;
                    int hmacKeySize = keyProto.getHmacKey().getKeyValue().size();
                    // HMAC keys have only a lower bound here: 16 bytes passes and 15 fails, with
                    // no upper limit.
                    if (hmacKeySize < 16) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; HMAC key must be at least 16 bytes", Integer.valueOf(hmacKeySize)));
                    }
                    builder.hmacKeySize = hmacKeySize;
                    int tagSize = keyProto.getHmacKey().getParams().getTagSize();
                    // The tag size is checked only against a floor of 10 bytes: 10 passes and 9
                    // fails.
                    if (tagSize < 10) {
                        throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", Integer.valueOf(tagSize)));
                    }
                    builder.tagSize = tagSize;
                    // The proto's hash enum is converted through HashTypes before the builder
                    // stores it.
                    builder.hashType = HashTypes.convert(keyProto.getHmacKey().getParams().getHash());
                    OutputPrefixType prefixType = (OutputPrefixType) serialization.prefixType;
                    // Ordinal 1 selects the Tink variant, 2 and 4 both select the Crunchy variant,
                    // and 3 keeps the no-prefix default. Any other ordinal, including 0, throws.
                    int ordinal = prefixType.ordinal();
                    if (ordinal == 1) {
                        variant = PrefixVariant.CTR_HMAC_TINK;
                    } else if (ordinal == 2 || ordinal == 4) {
                        variant = PrefixVariant.CTR_HMAC_CRUNCHY;
                    } else if (ordinal != 3) {
                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                    }
                    builder.variant = variant;
                    // The parameters are built from the checked sizes before any key bytes are
                    // copied into the assembler.
                    CtrHmacParameters parameters = builder.build();
                    KeyAssembler assembler = new KeyAssembler(25, false);
                    assembler.aesKeyBytes = null;
                    assembler.hmacKeyBytes = null;
                    assembler.idRequirement = null;
                    assembler.parameters = parameters;
                    // Both keys are wrapped with SecretBlob.copyOf under the same SecretAccess
                    // token taken at the top of the branch.
                    assembler.aesKeyBytes = SecretBlob.copyOf(keyProto.getAesCtrKey().getKeyValue().toByteArray(), access);
                    assembler.hmacKeyBytes = SecretBlob.copyOf(keyProto.getHmacKey().getKeyValue().toByteArray(), access);
                    // A null id requirement in the serialization is passed through as null.
                    assembler.idRequirement = (Integer) serialization.idRequirement;
                    return assembler.buildCtrHmacKey();
                } catch (InvalidProtocolBufferException e) {
                    // The parser exception is not attached as a cause, so only this message
                    // reaches the caller.
                    throw new GeneralSecurityException("Parsing AesCtrHmacAeadKey failed");
                }
            }
            case 28: {
                SecretAccess access = SecretAccess.INSTANCE;
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                try {
                    AesEaxKey keyProto = AesEaxKey.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (keyProto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    PrefixVariant variant = PrefixVariant.EAX_NO_PREFIX;
                    int size = keyProto.getKeyValue().size();
                    if (size != 16 && size != 24 && size != 32) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    int ivSize = keyProto.getParams().getIvSize();
                    // EAX accepts IV sizes of 12 and 16 bytes only; for example, 8 fails here.
                    if (ivSize != 12 && ivSize != 16) {
                        throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(ivSize)));
                    }
                    OutputPrefixType prefixType = (OutputPrefixType) serialization.prefixType;
                    int ordinal = prefixType.ordinal();
                    if (ordinal == 1) {
                        variant = PrefixVariant.EAX_TINK;
                    } else if (ordinal == 2 || ordinal == 4) {
                        variant = PrefixVariant.EAX_CRUNCHY;
                    } else if (ordinal != 3) {
                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                    }
                    // The tag size is fixed at 16 bytes whatever the proto holds. The IV size
                    // comes from the proto.
                    EaxParameters parameters = new EaxParameters(size, ivSize, 16, variant);
                    KeyBuilder builder = new KeyBuilder(8);
                    builder.keyBytes = null;
                    builder.idRequirement = null;
                    builder.parameters = parameters;
                    builder.keyBytes = SecretBlob.copyOf(keyProto.getKeyValue().toByteArray(), access);
                    builder.idRequirement = (Integer) serialization.idRequirement;
                    return builder.buildEaxKey();
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesEaxcKey failed");
                }
            }
            default: {
                SecretAccess access = SecretAccess.INSTANCE;
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                try {
                    AesGcmKey keyProto = AesGcmKey.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (keyProto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    // Unlike EAX, no proto parameters are read here; the IV size 12 and tag size
                    // 16 are fixed in the parameters below.
                    PrefixVariant variant = PrefixVariant.GCM_NO_PREFIX;
                    int size = keyProto.getKeyValue().size();
                    if (size != 16 && size != 24 && size != 32) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    OutputPrefixType prefixType = (OutputPrefixType) serialization.prefixType;
                    int ordinal = prefixType.ordinal();
                    if (ordinal == 1) {
                        variant = PrefixVariant.GCM_TINK;
                    } else if (ordinal == 2 || ordinal == 4) {
                        variant = PrefixVariant.GCM_CRUNCHY;
                    } else if (ordinal != 3) {
                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                    }
                    GcmParameters parameters = new GcmParameters(size, 12, 16, variant);
                    KeyBuilder builder = new KeyBuilder(9);
                    builder.keyBytes = null;
                    builder.idRequirement = null;
                    builder.parameters = parameters;
                    builder.keyBytes = SecretBlob.copyOf(keyProto.getKeyValue().toByteArray(), access);
                    builder.idRequirement = (Integer) serialization.idRequirement;
                    return builder.buildGcmKey();
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmKey failed");
                }
            }
        }
    }

    @Override // InstanceFactory
    public Object create(DependencyContainer container) {
        // Ignores kind: every instance passes the container straight to the registrar's static
        // method and returns its result.
        return FirebaseInstallationsRegistrar.a(container);
    }

    public ResultHandler(FirestorePlugin plugin, int kind) {
        this.kind = kind;
    }

    // RPC failures are mapped to store exceptions; any other failure is wrapped with the UNKNOWN kind.
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws Exception {
        // A successful result is cast to Void, so a task that finishes with a non-null value of
        // another type throws ClassCastException.
        if (task.isSuccessful()) {
            return (Void) task.getResult();
        }
        Exception exception = task.getException();
        if (exception instanceof RpcFailure) {
            // Both RPC exception types carry a status, which StatusMapper turns into the exception
            // to report.
            exception = StatusMapper.toException(((RpcFailure) exception).status);
        } else if (exception instanceof RpcError) {
            exception = StatusMapper.toException(((RpcError) exception).status);
        }
        // A mapped exception that is already a StoreException is rethrown as it is. Anything else
        // keeps its message and becomes the cause of the new StoreException.
        if (exception instanceof StoreException) {
            throw exception;
        }
        throw new StoreException(exception.getMessage(), ErrorKind.UNKNOWN, exception);
    }
}
