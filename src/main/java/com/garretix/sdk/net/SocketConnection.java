/*
 * Keeps one TCP connection that exchanges framed packets: a 12-byte header of the ASCII magic
 * "1528", a length field and a type field, followed by the body. connect() starts a thread that
 * opens the socket, reports onConnected and then stays in receiveLoop, rebuilding frames from the
 * byte stream and passing each type and body to the listener on that same thread. Sends are queued
 * as AsyncTasks that write a whole frame to the output stream, either on the thread pool or in
 * order on the serial executor. Errors in connecting, sending or receiving are reported through
 * onConnectError, and close() tears down the socket and the thread.
 */
package com.garretix.sdk.net;

import android.os.AsyncTask;

import com.garretix.sdk.common.ErrorReporter;
import com.garretix.sdk.common.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection {
    private static String logTag = "QCConnection";

    private String host = "";
    private int port = 0;
    private ConnectionListener listener = null;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Set by close() and cleared only after the socket connects, so a pending attempt reads as
     * closed. receiveLoop stops once it is true.
     */
    private boolean closed = false;
    private Thread thread = null;
    /**
     * Holds bytes received but not yet used up as whole frames, kept across reads; null when
     * empty.
     */
    private byte[] receiveBuffer = null;

    public interface ConnectionListener{
        public void onConnected();
        public void onConnectError(String msg);
        public void onDataReceived(int type, byte[] data);
    }

    private class Packet{
        public byte[] data;
        public int type;
    }

    public SocketConnection() {
    }

    public SocketConnection setHost(String host) {
        this.host = host;
        return this;
    }

    public SocketConnection setPort(int port) {
        this.port = port;
        return this;
    }

    public SocketConnection setListener(ConnectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Closes any earlier socket and thread first, then connects on a new thread with a 2000 ms
     * timeout. The thread lives as long as the connection, because receiveLoop runs on it after
     * onConnected returns.
     */
    public void connect(){
        if (host == null || host.length() == 0){
            ErrorReporter.reportError(null, "host must not be null.");
            return;
        }

        close();

        //创建连接线程，阻塞式
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                socket = new Socket();
                try {
                    MyLog.w(logTag, "Socket connect host : " + host + ", port : " + port);
                    socket.connect(new InetSocketAddress(host, port), 2000);
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    MyLog.w(logTag, "connect succed.");
                    closed = false;
                    if (listener != null){
                        listener.onConnected();
                    }
                    receiveLoop();
                }catch (Exception e){
                    MyLog.e(logTag, "connect failed.");
                    // close() runs before onConnectError, so the listener finds the connection
                    // already closed.
                    close();
                    if (listener != null){
                        listener.onConnectError(e.getMessage());
                    }
                }
            }
        });
        thread.setName("QCConnection");
        thread.start();
    }

    /**
     * Sets closed first so receiveLoop ends without reporting, and closing the socket also
     * unblocks a pending read. The receive thread is interrupted and given up to 3 seconds to
     * finish.
     */
    public void close(){
        closed = true;
        if (socket != null){
            try{
                socket.close();
                MyLog.w(logTag, "close succed.");
            }catch (IOException e){
                if (listener != null){
                    listener.onConnectError("close failed.");
                }
                MyLog.e(logTag, "close failed.");
            }
            socket = null;
        }
        receiveBuffer = null;
        if (thread != null){
            try {
                thread.interrupt();
                thread.join(3000);
            }catch (Exception e){
                e.printStackTrace();
            }
            thread = null;
        }
    }

    /**
     * Writes run at the same time on the thread pool, so packets sent this way may reach the
     * stream in any order.
     */
    public void sendPacket(byte[] data, int type){
        Packet packet = new Packet();
        packet.data = data;
        packet.type = type;
        new SendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
    }

    /**
     * The serial executor runs one task at a time in submission order, which keeps these packets
     * in sequence.
     */
    public void sendPacketSerial(byte[] data, int type){
        Packet packet = new Packet();
        packet.data = data;
        packet.type = type;
        new SendTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, packet);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The length field counts the type field plus the body, so a 10-byte body is written with
     * length 14 in a 22-byte frame. The layout assumes intToBytes returns four bytes. A write
     * failure goes to onConnectError, not to the caller.
     */
    private void writePacket(byte[] data, int type){
        try {
            byte[] buffer = new byte[data.length + 12];
            byte[] magic = "1528".getBytes();
            byte[] length = ErrorReporter.intToBytes(data.length + 4);
            byte[] bType = ErrorReporter.intToBytes(type);

            System.arraycopy(magic, 0, buffer, 0, magic.length);
            System.arraycopy(length, 0, buffer, 4, length.length);
            System.arraycopy(bType, 0, buffer, 8, bType.length);
            System.arraycopy(data, 0, buffer, 12, data.length);

            outputStream.write(buffer);
            outputStream.flush();

        }catch (Exception e){
            MyLog.e(logTag, "send failed. error = " + e.getMessage());
            if (listener != null){
                listener.onConnectError("send data exception. msg : " + e.getMessage());
            }
        }
    }

    /**
     * Each pass reads up to 4096 bytes, appends them to receiveBuffer and cuts off as many whole
     * frames as it holds, while a partial frame waits for the next read. A read of -1 ends the
     * loop through an IOException, which reports a lost connection unless close() has already set
     * closed.
     */
    private void receiveLoop(){
        try{
            while (!closed){
                //read data
                byte[] cache = new byte[4096];
                int read = inputStream.read(cache);
                if (read < 0){
                    throw new IOException("closed by peer.");
                }
                long startTime = System.currentTimeMillis();
                if (read != 0){//最好判断一下READ数据
                    if (receiveBuffer == null){
                        receiveBuffer = new byte[read];
                        System.arraycopy(cache, 0, receiveBuffer, 0, read);
                    }else{//累积数据
                        byte[] newCache = new byte[receiveBuffer.length + read];
                        System.arraycopy(receiveBuffer, 0, newCache, 0, receiveBuffer.length);
                        System.arraycopy(cache, 0, newCache, receiveBuffer.length, read);
                        receiveBuffer = newCache;
                    }
                    //解析处理报文
                    boolean stop = false;
                    while (receiveBuffer.length >= 12){
                        //MAGIC字段
                        byte[] magic = new byte[4];
                        System.arraycopy(receiveBuffer, 0, magic, 0, 4);
                        if (!(new String(magic)).equals("1528")){
                            MyLog.e(logTag, "magic error.");
                            stop = true;
                            break;
                        }

                        //LENGTH字段
                        byte[] blength = new byte[4];
                        System.arraycopy(receiveBuffer, 4, blength, 0, 4);
                        int length = ErrorReporter.bytesToInt(blength);

                        // A frame spans length + 8 bytes. With length 14 and 30 bytes buffered, a
                        // 22-byte frame is parsed and 8 bytes remain; that is fewer than the
                        // 12-byte header, so the loop waits for more data.
                        if (length - 4 + 12 <= receiveBuffer.length){
                            //解析报文
                            byte[] packet = new byte[length - 4 + 12];
                            System.arraycopy(receiveBuffer, 0, packet, 0, packet.length);
                            parsePacket(packet);

                            //清除已解析报文
                            byte[] newBuffer = new byte[receiveBuffer.length - packet.length];
                            System.arraycopy(receiveBuffer, packet.length, newBuffer, 0, newBuffer.length);
                            receiveBuffer = newBuffer;
                        }else {
                            break;
                        }

                    }
                    // After a magic mismatch the whole buffer is dropped, because frame boundaries
                    // can no longer be found.
                    if (stop){
                        receiveBuffer = null;
                    }
                }
                // After data arrives, the loop waits until 100 ms have passed, so there are at
                // most about ten reads a second and the rest queues in the socket.
                long interval = 100 + startTime - System.currentTimeMillis();
                if (interval > 0){
                    try {
                        Thread.sleep(interval);
                    }catch (Exception e){
                        MyLog.e(logTag, "sleep exception.");
                    }
                }
            }
        }catch (Exception e){
            MyLog.e(logTag, "loopData failed. close socket. exception e : " + e.getMessage());

            if (!closed){
                if (listener != null){
                    listener.onConnectError("connection lost. " + e.getMessage());
                }
                close();
            }
        }
    }

    /**
     * Checks the magic again, and checks that the length field is exactly 4 more than the body
     * size. A frame that fails either check is logged and discarded. A valid body goes to the
     * listener on the receive thread.
     */
    private void parsePacket(byte[] data){
        byte[] body = new byte[data.length - 12];
        byte[] btype = new byte[4];
        byte[] blength = new byte[4];
        byte[] bmagic = new byte[4];
        System.arraycopy(data, 0, bmagic, 0, 4);
        System.arraycopy(data, 4, blength, 0, 4);
        System.arraycopy(data, 8, btype, 0, 4);
        System.arraycopy(data, 12, body, 0, data.length - 12);

        String magic = new String(bmagic);
        int length = ErrorReporter.bytesToInt(blength);
        int mlength = body.length;
        int type = ErrorReporter.bytesToInt(btype);
        if (!magic.equals("1528")){
            MyLog.e(logTag, "parseData magic string error.");
            return;
        }
        if (length - mlength != 4){
            MyLog.e(logTag, "parseData receive length error.");
            return;
        }
        if (listener != null){
            listener.onDataReceived(type, body);
        }

    }


    /**
     * Runs writePacket off the caller's thread, on whichever executor the send method chose.
     */
    private class SendTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            Packet packet = (Packet) objects[0];
            writePacket(packet.data, packet.type);
            return null;
        }
    }
}
