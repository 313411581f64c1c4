/*
 * Pairs a remote video SurfaceView with a stream label for one conference window, with plain
 * getters and setters.
 */
package com.huawei.rcs.call;

import android.view.SurfaceView;

import java.io.Serializable;

public class ConfWindowParams implements Serializable{

    private static final long serialVersionUID = 1L;
    private SurfaceView remoteVideoView;
    private long strmLabel;

	public SurfaceView getRemoteVideoView() {
		return remoteVideoView;
	}
	public void setRemoteVideoView(SurfaceView remoteVideoView) {
		this.remoteVideoView = remoteVideoView;
	}
	public long getStrmLabel() {
		return strmLabel;
	}
	public void setStrmLabel(long strmLabel) {
		this.strmLabel = strmLabel;
	}
	/**
	 * Both values are stored as given, with no null check on the view.
	 */
	public ConfWindowParams(SurfaceView remoteVideoView, long strmLabel) {
		super();
		this.remoteVideoView = remoteVideoView;
		this.strmLabel = strmLabel;
	} 
	
}
