/*
 * Carries input-method events and remote input-connection calls as plain public fields, and turns
 * a message into a length-prefixed frame of Java-serialized bytes. The setCommand family fills the
 * fields through chained calls: each looks up the call name's numeric code in a fixed table, marks
 * the type as an input-connection call, and stores its arguments in the numbered int slots, text
 * or flag. encode then serializes the whole object, so every public field travels, whether or not
 * the last setter touched it.
 */
package com.huawei.cloudappsdk.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class CasMessage implements Serializable {
    public enum ImeMessageType {
        ROTATION, IME_START, IME_STOP,IME_CHANGE_SIZE,IME_CALL_INPUT_CONNECTION,
        IME_CALL_INPUT_CONNECTION_REPLY,VIDEO,RESERVED
    }

    public int commandCode;
    public ImeMessageType type;
    public int intValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;
    public int extraValue;
    public String text;
    public boolean flag;

    /**
     * Maps call names to the code put into commandCode; reply uses 100, apart from the 0 to 25 run
     * of calls.
     */
    private static final Map<String, Integer> commandCodes = new HashMap<>();

    static {
        commandCodes.put("getTextBeforeCursor", 0);
        commandCodes.put("getTextAfterCursor",1);
        commandCodes.put("getSelectedText",2);
        commandCodes.put("getCursorCapsMode",3);
        commandCodes.put("getExtractedText",4);
        commandCodes.put("deleteSurroundingText",5);
        commandCodes.put("deleteSurroundingTextInCodePoints",6);
        commandCodes.put("setComposingText",7);
        commandCodes.put("setComposingRegion",8);
        commandCodes.put("finishComposingText",9);
        commandCodes.put("commitText",10);
        commandCodes.put("commitCompletion",11);
        commandCodes.put("commitCorrection",12);
        commandCodes.put("setSelection",13);
        commandCodes.put("performEditorAction",14);
        commandCodes.put("performContextMenuAction",15);
        commandCodes.put("beginBatchEdit",16);
        commandCodes.put("endBatchEdit",17);
        commandCodes.put("sendKeyEvent",18);
        commandCodes.put("clearMetaKeyStates",19);
        commandCodes.put("reportFullscreenMode",20);
        commandCodes.put("performPrivateCommand",21);
        commandCodes.put("requestCursorUpdates",22);
        commandCodes.put("getHandler",23);
        commandCodes.put("closeConnection",24);
        commandCodes.put("commitContent",25);
        commandCodes.put("reply",100);
    }

    private static final java.lang.Object lock = new Object();

    private static final Queue<CasMessage> pool = new LinkedList<>();

    private static int bufferSize = 4096;
    private static int poolCount = 0;
    private static byte[] buffer = new byte[bufferSize];

    /**
     * Prepends the serialized length as two big-endian bytes: a 300-byte body gives header bytes
     * 0x01 and 0x2C and a 302-byte frame.
     */
    public static byte[] encode(CasMessage input) {
        byte[] tmp = serialize(input);
        if (tmp.length > 0xFFFF) {
            // The two-byte length header cannot hold it, so it is not sent.
            return null;
        }
        byte[] buffer = new byte[tmp.length + 2];
        buffer[0] = (byte) (tmp.length >> 8);
        buffer[1] = (byte) (tmp.length & 0xFF);
        System.arraycopy(tmp, 0, buffer, 2, tmp.length);
        return buffer;
    }

    /**
     * Writes the object with standard Java serialization into memory; on an IOException it prints
     * the stack trace and returns null.
     */
    private static byte[] serialize(CasMessage input) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(input);
            out.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Leaves every other field as it was, so a reused object keeps earlier arguments; a name
     * missing from the table makes get return null, and unboxing that into the int throws
     * NullPointerException.
     */
    public CasMessage setCommand(String command) {
        this.type = ImeMessageType.IME_CALL_INPUT_CONNECTION;
        this.commandCode = commandCodes.get(command);
        return this;
    }

    public CasMessage setCommandInt(String command, int n) {
        setCommand(command);
        this.intValue = n;
        return this;
    }

    public CasMessage setCommandInts(String command, int n1, int n2) {
        setCommandInt(command, n1);
        this.secondValue = n2;
        return this;
    }

    /**
     * The int argument goes into intValue, the same slot setCommandInt uses.
     */
    public CasMessage setCommandText(String command, String text, int flag) {
        setCommandInt(command, flag);
        this.text = text;
        return this;
    }

    public CasMessage setCommandFlag(String command, boolean flag) {
        setCommand(command);
        this.flag = flag;
        return this;
    }

    /**
     * Stores pos in intValue and length in secondValue, exactly as setCommandInts does.
     */
    public CasMessage setCommandPair(String command, int pos, int length) {
        setCommandInts(command, pos, length);
        return this;
    }

    /**
     * Fills intValue, secondValue, thirdValue, fourthValue and fifthValue with flags, pos, n, x
     * and y in that order; extraValue is left untouched.
     */
    public CasMessage setCommandRange(String command, int flags, int pos, int n, int x, int y) {
        setCommandInts(command, flags, pos);
        this.thirdValue = n;
        this.fourthValue = x;
        this.fifthValue = y;
        return this;
    }
}
