/*
 * Raises a stream's volume to its maximum while remembering the previous level, and puts that
 * level back later. One lazily created instance keeps a map from stream type to saved level. A
 * stream can only be restored by restoreSystemVolumeLevel or restoreAll after
 * holdSystemVolumeLevelToMax has saved it. A second hold on a stream that is already held is
 * ignored, so the first saved level is the one that gets restored.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.SparseIntArray;

public class SystemVolumeHelper {
    
    private static final String TAG = SystemVolumeHelper.class.getSimpleName();

    private AudioManager mAudioManager;
    
    /**
     * Saved volume per stream type; a key is present only while that stream is held at max.
     */
    private SparseIntArray mVoluemStreamValueMapping = new SparseIntArray();

    private SystemVolumeHelper(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    
    private static SystemVolumeHelper mSystemVolumeHelper;
    
    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context supplies the AudioManager, and later contexts are ignored.
     */
    public static synchronized SystemVolumeHelper getInstance(Context context){

        if (mSystemVolumeHelper == null){
            mSystemVolumeHelper = new SystemVolumeHelper(context);            
        }
        return mSystemVolumeHelper;
    }
    
    public void holdSystemVolumeLevelToMax(int streamType){
        //store volume value
        if (mVoluemStreamValueMapping.indexOfKey(streamType) < 0){
            ALog.d(TAG, "Saving streamType = " + streamType + " with volume level = " + mAudioManager.getStreamVolume(streamType));
            ALog.d(TAG, "and setting it to max level = " + mAudioManager.getStreamMaxVolume(streamType));
            mVoluemStreamValueMapping.put(streamType, mAudioManager.getStreamVolume(streamType));
            // Flags 0 change the volume without showing the volume UI or playing a sound.
            mAudioManager.setStreamVolume(streamType, mAudioManager.getStreamMaxVolume(streamType), 0);
        }
        else {
            ALog.d(TAG, "holdSystemVolumeLevel(): volume level for stream " + streamType + " is held. Call restoreSystemVolumeLevel() or restoreAll() first");
        }
    }
    
    /**
     * Restores all held volume streams to their values  
     */
    public void restoreAll() {
        // iterate backwards since restoring removes the entry from the mapping
        for (int i = mVoluemStreamValueMapping.size() - 1; i >= 0; i --) {
            int streamType = mVoluemStreamValueMapping.keyAt(i);
            restoreSystemVolumeLevel(streamType);
        }
    }
    
    /**
     * Restores hold of the stream volume to the value before holding (if it was held)
     * @param streamType
     */
    public void restoreSystemVolumeLevel(int streamType){
        int keyId = mVoluemStreamValueMapping.indexOfKey(streamType);
        if (keyId < 0){
            ALog.d(TAG, "No mapping for streamType = " + streamType + ". Skipping");
        }
        else {
            int currentVal = mVoluemStreamValueMapping.get(streamType);
            if (currentVal >= 0){
                // The entry is removed before the volume is set, so the stream no longer counts as
                // held and can be held again.
                mVoluemStreamValueMapping.removeAt(keyId);
                mAudioManager.setStreamVolume(streamType, currentVal, 0);
                ALog.d(TAG, "Restoring system volume level for streamType = " + streamType + " to value = " + currentVal);
            }
            else {
                ALog.w(TAG, "restoreSystemVolumeLevel(): stream index volume is negative for steramType = " + streamType);
            }
        }
        
    }

}
