/*
 * A protobuf-lite message carrying one optional string field, id. The static block builds and
 * registers the shared default instance before any parse or builder call can use it. The runtime
 * calls dynamicMethod to get fresh instances, builders, the default instance and a lazily created
 * parser. Builder edits go through copyOnWrite and then the static setMessageId helper into setId,
 * which also records presence in bitField0_.
 */
package com.dormevan.spidersense;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class SpiderSenseMessage extends GeneratedMessageLite<SpiderSenseMessage, SpiderSenseMessage.Builder> implements MessageLiteOrBuilder {
    private static final SpiderSenseMessage DEFAULT_INSTANCE;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Stays null until the first GET_PARSER request, which creates it once under the class lock.
     */
    private static volatile Parser<SpiderSenseMessage> PARSER;
    /**
     * Bit 0 records that id was set; for example, setId("a") turns 0 into 1 and hasId then returns
     * true.
     */
    private int bitField0_;
    private String id_ = "";

    static {
        SpiderSenseMessage spiderSenseMessage = new SpiderSenseMessage();
        DEFAULT_INSTANCE = spiderSenseMessage;
        GeneratedMessageLite.registerDefaultInstance(SpiderSenseMessage.class, spiderSenseMessage);
    }

    /**
     * Static entry point so Builder can write to its held instance.
     */
    public static void setMessageId(SpiderSenseMessage spiderSenseMessage, String str) {
        spiderSenseMessage.setId(str);
    }

    public static SpiderSenseMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses with the default instance as prototype; read or format errors surface as IOException.
     */
    public static SpiderSenseMessage parseFrom(InputStream inputStream) throws IOException {
        return (SpiderSenseMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        Parser<SpiderSenseMessage> parser;
        switch (method) {
            // Always reports initialized (1), and SET_MEMOIZED_IS_INITIALIZED stores nothing.
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case NEW_MUTABLE_INSTANCE:
                return new SpiderSenseMessage();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", ""};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case NEW_BUILDER:
                // The null marker only picks the one-argument constructor, which delegates to the
                // no-argument one.
                return new Builder((SpiderSenseEmpty) null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case GET_PARSER:
                Parser<SpiderSenseMessage> cachedParser = PARSER;
                if (cachedParser != null) {
                    return cachedParser;
                }
                // Re-reading PARSER inside the lock makes threads that race past the fast path
                // share one parser.
                synchronized (SpiderSenseMessage.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getId() {
        return this.id_;
    }

    public boolean hasId() {
        return (this.bitField0_ & 1) != 0;
    }

    public final void setId(String str) {
        // A null argument throws NullPointerException here, before bitField0_ or id_ change.
        str.getClass();
        this.bitField0_ |= 1;
        this.id_ = str;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SpiderSenseMessage, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(SpiderSenseMessage.getDefaultInstance());
        }

        public Builder(SpiderSenseEmpty marker) {
            this();
        }

        public SpiderSenseMessage.Builder setId(String id) {
            // Ensures the write lands on this builder's own copy, not on a message already
            // returned from build().
            copyOnWrite();
            SpiderSenseMessage.setMessageId((SpiderSenseMessage) this.instance, id);
            return this;
        }
    }

    public static SpiderSenseMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
