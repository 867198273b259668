package com.huawei.cloudappsdk.manager;

/*
 * Format type ,which support Surface,Opengl,format of frame.
 */
public enum FrameFormat {
	FORMAT_RAW(1),
	FORMAT_YUV(2),
	FORMAT_LZ4(3);
	
	private int value;
	private FrameFormat(int value){
		this.value=value;
	}
}
