package com.garretix.sdk.net;

import android.view.MotionEvent;

import com.garretix.sdk.proto.Device;
import com.google.protobuf.ByteString;

/**
 * Bodies of the control channel's requests (see proto.Device); SocketConnection frames them.
 */
public class PacketBuilder {

    /**
     * Every pointer of the event in view coordinates, with the view's size (larger side first),
     * the serial flag, the rotation and the motion sequence number.
     */
    public static byte[] buildMotionEvent(String sessionId, String userId, int width, int height,
                                          boolean serial, MotionEvent event, int rotation, int sequence) {
        Device.MotionEventRequest request = new Device.MotionEventRequest()
                .setSessionId(sessionId)
                .setClientId(userId)
                .setWidth(width)
                .setHeight(height)
                .setSerial(serial)
                .setAction(event.getActionMasked())
                .setActionIndex(event.getActionIndex())
                .setRotation(rotation)
                .setSequence(sequence)
                .setEventTime(event.getEventTime());
        for (int i = 0; i < event.getPointerCount(); i++) {
            request.addPointers(new Device.Pointer()
                    .setId(event.getPointerId(i))
                    .setX(event.getX(i))
                    .setY(event.getY(i))
                    .setPressure(event.getPressure(i)));
        }
        return request.toByteArray();
    }

    public static byte[] buildKeyEvent(String sessionId, String userId, int keyCode) {
        return new Device.KeyEventRequest().setSessionId(sessionId).setClientId(userId)
                .setKeyCode(keyCode).toByteArray();
    }

    public static byte[] buildKeepAlive(String sessionId, String userId, int sequence) {
        return new Device.KeepAliveRequest().setSessionId(sessionId).setClientId(userId)
                .setSequence(sequence).toByteArray();
    }

    /**
     * The JSON text goes as the request's content bytes (UTF-8).
     */
    public static byte[] buildClientMsg(String sessionId, String userId, String json, int timeout) {
        return new Device.ClientMsgRequest().setSessionId(sessionId).setClientId(userId)
                .setContent(ByteString.copyFromUtf8(json)).setTimeout(timeout).toByteArray();
    }
}
