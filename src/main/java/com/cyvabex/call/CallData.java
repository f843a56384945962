/*
 * Keeps per-call data, a video type and a terminated flag, in a static map keyed by call id and
 * shared by all callers. Entries are registered with put, looked up with get or has, and dropped
 * with remove.
 */
package com.cyvabex.call;

import java.util.HashMap;

public class CallData {
    public static final int VIDEO_TYPE_NONE = 0;
    public static final int VIDEO_TYPE_VOICE = 1;
    public static final int VIDEO_TYPE_VIDEO_VOICE = 2;
    public static final int VIDEO_TYPE_VIDEO = 3;
    private int callId;
    private boolean termed;
    private int videoType; 

    private static HashMap<Integer, CallData> sMap = new HashMap<Integer, CallData>(); 
    
    public CallData(int callId, int videoType) {
        this.callId = callId;
        this.videoType = videoType;
    }
    
    public static void put(int callId, CallData callData) {
        sMap.put(callId, callData);
    }
    
    public static void put(int callId, int videoType) {
        sMap.put(callId, new CallData(callId, videoType));
    }

    public static CallData get(int callId) {
        CallData callData = sMap.get(callId);
        // get never returns null: an unknown id yields a fresh CallData with video type 0 that is
        // not added to the map, so setters called on it are lost unless it is passed to put.
        if (null == callData) {
            callData = new CallData(callId, 0);
        }
        return callData;
    }
    
    public static boolean has(int callId) {
        return sMap.containsKey(callId);
    }

    public static void remove(int callId) {
        sMap.remove(callId);
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }
    
    /**
     * Only VIDEO_TYPE_VIDEO counts here; VIDEO_TYPE_VIDEO_VOICE returns false.
     */
    public boolean isVideo() {
        return videoType == VIDEO_TYPE_VIDEO;
    }

    public void setVideo(int videoType) {
        this.videoType = videoType;
    }

    public boolean isTermed() {
        return termed;
    }

    public void setTermed(boolean termed) {
        this.termed = termed;
    }
}
