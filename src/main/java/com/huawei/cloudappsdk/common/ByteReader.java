/*
 * Keeps a private copy of a byte-array slice and hands it out in consecutive chunks, each
 * readBytes call starting where the previous one ended.
 */
package com.huawei.cloudappsdk.common;

public class ByteReader {
    public ByteReader(byte[] data,int start,int len) {
        // Clamps the length to the source's end: length 10, start 6 and len 8 copy only 4 bytes.
        if(start+len>data.length)
            len = data.length-start;
        this.data = new byte[len];
        System.arraycopy(data,start,
                this.data,0,len);
    }

    public int size(){
        return data.length;
    }
    public byte[] readBytes(int length){
        byte[] result = new byte[length];
        System.arraycopy(data,position,result,0,length);
        position += length;
        return result;
    }
    private byte[] data;
    private int position=0;
    private int consumed = 0;
}
