package com.garretix.sdk.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The control channel's protobuf messages (proto3), written by hand in the shape of protoc's lite
 * output (static parseFrom, getters, toByteArray) on the protobuf-javalite wire classes, with the
 * members the SDK and the stand-in use; values are set with chained setters. Schema:
 * <pre>
 * enum Status { UNKNOWN = 0; RUNNING = 1; CLOSED = 2; FAILED = -1; }
 * message StatusMessage      { Status status = 1; }                                   // 1023
 * message Result             { int32 code = 1; }
 * message KeepAliveRequest   { string session_id = 1; string client_id = 2; int32 sequence = 3; }  // 1001
 * message KeepAliveResponse  { Result result = 1; }                                   // 33769
 * message Pointer            { int32 id = 1; float x = 2; float y = 3; float pressure = 4; }
 * message MotionEventRequest { string session_id = 1; string client_id = 2; int32 width = 3;
 *                              int32 height = 4; bool serial = 5; int32 action = 6;
 *                              int32 action_index = 7; repeated Pointer pointers = 8;
 *                              int32 rotation = 9; int32 sequence = 10; int64 event_time = 11; } // 1002
 * message KeyEventRequest    { string session_id = 1; string client_id = 2; int32 key_code = 3; } // 1003
 * message ClientMsgRequest   { string session_id = 1; string client_id = 2; bytes content = 3;
 *                              int32 timeout = 4; }                                   // 1022 both ways
 * message ClientMsgResponse  { Result result = 1; bytes content = 2; }                // 33790
 * </pre>
 */
public final class Device {

    private Device() {
    }

    abstract static class Message {

        abstract void writeTo(CodedOutputStream out) throws IOException;

        /** Reads the field of one tag; false when the tag is none this side reads. */
        boolean readField(int tag, CodedInputStream in) throws IOException {
            return false;
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                writeTo(out);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public ByteString toByteString() {
            return ByteString.copyFrom(toByteArray());
        }

        static <T extends Message> T parse(T message, byte[] data) throws InvalidProtocolBufferException {
            try {
                return read(message, CodedInputStream.newInstance(data));
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
        }

        static <T extends Message> T read(T message, CodedInputStream in) throws IOException {
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (!message.readField(tag, in)) {
                    in.skipField(tag);
                }
            }
            return message;
        }

        static <T extends Message> T readEmbedded(T message, CodedInputStream in) throws IOException {
            int limit = in.pushLimit(in.readRawVarint32());
            read(message, in);
            in.popLimit(limit);
            return message;
        }

        static void writeEmbedded(CodedOutputStream out, int field, Message message) throws IOException {
            if (message != null) {
                out.writeBytes(field, message.toByteString());
            }
        }

        static void writeString(CodedOutputStream out, int field, String value) throws IOException {
            if (!value.isEmpty()) {
                out.writeString(field, value);
            }
        }
    }

    public enum Status {
        UNKNOWN(0), RUNNING(1), CLOSED(2), FAILED(-1);

        private final int number;

        Status(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /** Numbers this side doesn't know read as UNKNOWN. */
        public static Status forNumber(int number) {
            for (Status status : values()) {
                if (status.number == number) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    public static final class StatusMessage extends Message {
        private Status status = Status.UNKNOWN;

        public Status getStatus() {
            return status;
        }

        public StatusMessage setStatus(Status status) {
            this.status = status;
            return this;
        }

        public static StatusMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new StatusMessage(), data);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (status.getNumber() != 0) {
                out.writeEnum(1, status.getNumber());
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            if (tag != 8) {
                return false;
            }
            status = Status.forNumber(in.readEnum());
            return true;
        }
    }

    public static final class Result extends Message {
        private int code;

        public int getCode() {
            return code;
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (code != 0) {
                out.writeInt32(1, code);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            if (tag != 8) {
                return false;
            }
            code = in.readInt32();
            return true;
        }
    }

    public static final class KeepAliveRequest extends Message {
        private String sessionId = "";
        private String clientId = "";
        private int sequence;

        public String getSessionId() {
            return sessionId;
        }

        public KeepAliveRequest setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public KeepAliveRequest setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public KeepAliveRequest setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public static KeepAliveRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new KeepAliveRequest(), data);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, sessionId);
            writeString(out, 2, clientId);
            if (sequence != 0) {
                out.writeInt32(3, sequence);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            if (tag != 10) {
                return false;
            }
            sessionId = in.readStringRequireUtf8();
            return true;
        }
    }

    public static final class KeepAliveResponse extends Message {
        private Result result;

        public KeepAliveResponse setResult(Result result) {
            this.result = result;
            return this;
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            writeEmbedded(out, 1, result);
        }
    }

    public static final class Pointer extends Message {
        private int id;
        private float x;
        private float y;
        private float pressure;

        public float getX() {
            return x;
        }

        public Pointer setId(int id) {
            this.id = id;
            return this;
        }

        public Pointer setX(float x) {
            this.x = x;
            return this;
        }

        public Pointer setY(float y) {
            this.y = y;
            return this;
        }

        public Pointer setPressure(float pressure) {
            this.pressure = pressure;
            return this;
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (id != 0) {
                out.writeInt32(1, id);
            }
            if (x != 0) {
                out.writeFloat(2, x);
            }
            if (y != 0) {
                out.writeFloat(3, y);
            }
            if (pressure != 0) {
                out.writeFloat(4, pressure);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            if (tag != 21) {
                return false;
            }
            x = in.readFloat();
            return true;
        }
    }

    public static final class MotionEventRequest extends Message {
        private String sessionId = "";
        private String clientId = "";
        private int width;
        private int height;
        private boolean serial;
        private int action;
        private int actionIndex;
        private final List<Pointer> pointers = new ArrayList<Pointer>();
        private int rotation;
        private int sequence;
        private long eventTime;

        public String getSessionId() {
            return sessionId;
        }

        public int getAction() {
            return action;
        }

        public List<Pointer> getPointersList() {
            return pointers;
        }

        public MotionEventRequest setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public MotionEventRequest setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public MotionEventRequest setWidth(int width) {
            this.width = width;
            return this;
        }

        public MotionEventRequest setHeight(int height) {
            this.height = height;
            return this;
        }

        public MotionEventRequest setSerial(boolean serial) {
            this.serial = serial;
            return this;
        }

        public MotionEventRequest setAction(int action) {
            this.action = action;
            return this;
        }

        public MotionEventRequest setActionIndex(int actionIndex) {
            this.actionIndex = actionIndex;
            return this;
        }

        public MotionEventRequest addPointers(Pointer pointer) {
            pointers.add(pointer);
            return this;
        }

        public MotionEventRequest setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public MotionEventRequest setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public MotionEventRequest setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public static MotionEventRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new MotionEventRequest(), data);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, sessionId);
            writeString(out, 2, clientId);
            if (width != 0) {
                out.writeInt32(3, width);
            }
            if (height != 0) {
                out.writeInt32(4, height);
            }
            if (serial) {
                out.writeBool(5, true);
            }
            if (action != 0) {
                out.writeInt32(6, action);
            }
            if (actionIndex != 0) {
                out.writeInt32(7, actionIndex);
            }
            for (Pointer pointer : pointers) {
                writeEmbedded(out, 8, pointer);
            }
            if (rotation != 0) {
                out.writeInt32(9, rotation);
            }
            if (sequence != 0) {
                out.writeInt32(10, sequence);
            }
            if (eventTime != 0) {
                out.writeInt64(11, eventTime);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                case 10: sessionId = in.readStringRequireUtf8(); return true;
                case 48: action = in.readInt32(); return true;
                case 66: pointers.add(readEmbedded(new Pointer(), in)); return true;
                default: return false;
            }
        }
    }

    public static final class KeyEventRequest extends Message {
        private String sessionId = "";
        private String clientId = "";
        private int keyCode;

        public KeyEventRequest setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public KeyEventRequest setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public KeyEventRequest setKeyCode(int keyCode) {
            this.keyCode = keyCode;
            return this;
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, sessionId);
            writeString(out, 2, clientId);
            if (keyCode != 0) {
                out.writeInt32(3, keyCode);
            }
        }
    }

    public static final class ClientMsgRequest extends Message {
        private String sessionId = "";
        private String clientId = "";
        private ByteString content = ByteString.EMPTY;
        private int timeout;

        public ByteString getContent() {
            return content;
        }

        public ClientMsgRequest setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ClientMsgRequest setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public ClientMsgRequest setContent(ByteString content) {
            this.content = content;
            return this;
        }

        public ClientMsgRequest setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public static ClientMsgRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new ClientMsgRequest(), data);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            writeString(out, 1, sessionId);
            writeString(out, 2, clientId);
            if (!content.isEmpty()) {
                out.writeBytes(3, content);
            }
            if (timeout != 0) {
                out.writeInt32(4, timeout);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            if (tag != 26) {
                return false;
            }
            content = in.readBytes();
            return true;
        }
    }

    public static final class ClientMsgResponse extends Message {
        private Result result;
        private ByteString content = ByteString.EMPTY;

        public Result getResult() {
            return result == null ? new Result() : result;
        }

        public ByteString getContent() {
            return content;
        }

        public ClientMsgResponse setResult(Result result) {
            this.result = result;
            return this;
        }

        public ClientMsgResponse setContent(ByteString content) {
            this.content = content;
            return this;
        }

        public static ClientMsgResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new ClientMsgResponse(), data);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            writeEmbedded(out, 1, result);
            if (!content.isEmpty()) {
                out.writeBytes(2, content);
            }
        }

        @Override
        boolean readField(int tag, CodedInputStream in) throws IOException {
            switch (tag) {
                case 10: result = readEmbedded(new Result(), in); return true;
                case 18: content = in.readBytes(); return true;
                default: return false;
            }
        }
    }
}
