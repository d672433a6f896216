/*
 * Defines a lite protocol-buffer message with three optional fields: an int32 at field 1, a
 * fixed64 at field 2 and a string at field 3. The GeneratedMessageLite runtime calls dynamicMethod
 * for every operation: creating instances and builders, merging two messages, parsing a stream and
 * handing out the shared parser. Stream parsing sets a field's presence bit each time it reads
 * that field, even when the value read equals the default. writeTo and getSerializedSize emit or
 * count a field only when its bit is set, so both must test the same bits in the same order.
 */
package com.google.firebase.remoteconfig.n;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Three optional fields, each with a presence bit in bitField0_: bit 1 for d, bit 2 for e, bit 4
 * for f.
 * E, C and D test exactly these bits.
 */
public final class g_2 extends GeneratedMessageLite<g_2, g_2.a_2> implements MessageLiteOrBuilder {
    private static final g_2 DEFAULT_INSTANCE;
    private static volatile Parser<g_2> PARSER;
    private int bitField0_;
    /**
     * Plain default of 0, returned when bit 1 is clear.
     */
    private int d;
    private long e;
    /**
     * Starts as the empty string rather than null, so a message whose string field was never set
     * still has a usable value.
     */
    private String f = "";

    /**
     * Builder over this message. Its constructor is private, so dynamicMethod's NEW_BUILDER case
     * is the only place one is created.
     */
    public static final class a_2 extends GeneratedMessageLite.Builder<g_2, a_2> implements MessageLiteOrBuilder {

        private a_2() {
            super(DEFAULT_INSTANCE);
        }
    }

    static {
        // The single shared instance is built once here. Every builder is created from it through
        // super(DEFAULT_INSTANCE).
        DEFAULT_INSTANCE = new g_2();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so instances come only from the static block and from NEW_MUTABLE_INSTANCE in
     * dynamicMethod.
     */
    private g_2() {
    }

    /**
     * Returns the parser created lazily in the GET_PARSER case, through the runtime's
     * getParserForType().
     */
    public static Parser<g_2> F() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean C() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean D() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean E() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field-number order. Unknown fields kept by
        // parseUnknownField() are appended after them, so tags this class does not read still
        // survive a parse-and-write round trip.
        if (E()) {
            output.writeInt32(1, this.d);
        }
        if (C()) {
            output.writeFixed64(2, this.e);
        }
        if (D()) {
            output.writeString(3, this.f);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The value -1 means the size has not been computed yet. Any other value is a size cached
        // by an earlier call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (E()) {
            // Example: with only d = 5 set, computeInt32Size gives 1 tag byte plus 1 varint byte,
            // so the size is 2. A set field 2 always adds 9 bytes (1 tag byte plus 8 fixed bytes).
            size += CodedOutputStream.computeInt32Size(1, this.d);
        }
        if (C()) {
            size += CodedOutputStream.computeFixed64Size(2, this.e);
        }
        if (D()) {
            size += CodedOutputStream.computeStringSize(3, this.f);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new g_2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                g_2 other = (g_2) arg1;
                // Each visitor call receives both sides' presence flags and values, and the
                // visitor decides which value is kept.
                this.d = visitor.visitInt(E(), this.d, other.E(), other.d);
                this.e = visitor.visitLong(C(), this.e, other.C(), other.e);
                this.f = visitor.visitString(D(), this.f, other.D(), other.f);
                // Presence bits are OR'd only for MergeFromVisitor.INSTANCE. After that merge, a field
                // counts as set if either side had it.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 ends the loop. Unknown tags go to parseUnknownField(), and a false
                            // return from it also ends it.
                            case 0:
                                done = true;
                                break;
                            default:
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            // Each tag is the field number shifted left by 3, OR'd with the wire
                            // type. 8 is field 1 as a varint, 17 is field 2 as a fixed 64-bit
                            // value, and 26 is field 3 as a length-delimited value.
                            case 8:
                                this.bitField0_ |= 1;
                                this.d = input.readInt32();
                                break;
                            case 17:
                                this.bitField0_ |= 2;
                                this.e = input.readFixed64();
                                break;
                            case 26:
                                // The string is read before the bit is set. If readString()
                                // throws, bit 4 stays clear and f keeps its previous value.
                                String s = input.readString();
                                this.bitField0_ |= 4;
                                this.f = s;
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception, then wrapped in
                        // a RuntimeException because dynamicMethod declares no checked exceptions.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Any other I/O failure is turned into an InvalidProtocolBufferException
                        // with the same message, so callers see one exception type either way.
                        InvalidProtocolBufferException parseException = new InvalidProtocolBufferException(e2.getMessage());
                        parseException.setUnfinishedMessage(this);
                        throw new RuntimeException(parseException);
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked creation of the parser. Because PARSER is volatile, other threads
                // see a fully built parser.
                if (PARSER == null) {
                    synchronized (g_2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by the GET_DEFAULT_INSTANCE case and after MERGE_FROM_STREAM finishes.
        return DEFAULT_INSTANCE;
    }
}
