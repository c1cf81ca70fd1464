/*
 * Sets up an integer interpolation from a start value to an end value over a given duration. A
 * worker thread receives a handler bound to the main looper and to this object, and the listener
 * field is package-visible. cancel interrupts that thread.
 */
package com.brivirel.myclockfree.alarm;

import android.os.Handler;
import android.os.Looper;

public class IntegerInterpolator {
    private Handler mHandler ;
    private InterpolationThread mInterpolationThread;
    InterpolatorListener mInterpolatorListener;
    
    public IntegerInterpolator(long interpolationDuration, int startValue, int endValue) {
        mHandler = new InterpolatorHandler(this, Looper.getMainLooper());
        mInterpolationThread = new InterpolationThread(mHandler, interpolationDuration, startValue, endValue);
    }

    public void start(){
        // Because it is a Thread, the interpolation can start only once per instance; a second
        // start throws IllegalThreadStateException.
        mInterpolationThread.start();
    }
    
    public void cancel(){
        mInterpolationThread.interrupt();
    }
    
    public void setListener(InterpolatorListener interpolatorListener){
        mInterpolatorListener = interpolatorListener;
    }

    public interface InterpolatorListener {
        void onValueChanged(int value);
        void onInterpolationFinished(boolean interruted);
        void onInterpolationStarded();
    }
}
