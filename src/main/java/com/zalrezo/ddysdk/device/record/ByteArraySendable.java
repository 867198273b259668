/*
 * Wraps a byte array as an OkSocket sendable; parse returns that same array for writing.
 */
package com.zalrezo.ddysdk.device.record;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

public class ByteArraySendable implements ISendable {

        private byte[] data;

        public ByteArraySendable(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] parse() {
            return data;
        }
    }
