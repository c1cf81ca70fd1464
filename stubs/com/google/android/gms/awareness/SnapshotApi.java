// Stand-in for Google Play services' Awareness API (play-services-awareness, which no registry
// serves): a snapshot of the device's current context. The headphone state is read from the audio
// service: wired or Bluetooth A2DP output counts as plugged in.
package com.google.android.gms.awareness;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.gms.awareness.snapshot.HeadphoneStateResult;
import com.google.android.gms.awareness.state.HeadphoneState;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

/**
 * getHeadphoneState throws IllegalStateException until the client is connected. It reads the audio
 * service at the time of the call, and a missing audio service counts as unplugged. The returned
 * result is already complete, always carries RESULT_SUCCESS and keeps the state captured at that
 * moment.
 */
public class SnapshotApi {
    private final Api.ClientKey<AwarenessClient> clientKey;

    SnapshotApi(Api.ClientKey<AwarenessClient> clientKey) {
        this.clientKey = clientKey;
    }

    public PendingResult<HeadphoneStateResult> getHeadphoneState(GoogleApiClient client) {
        AwarenessClient awarenessClient = client.getClient(clientKey);
        if (!awarenessClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        AudioManager audioManager = (AudioManager) awarenessClient.context.getSystemService(Context.AUDIO_SERVICE);
        final int state = audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())
                ? HeadphoneState.PLUGGED_IN : HeadphoneState.UNPLUGGED;
        HeadphoneStateResult result = new HeadphoneStateResult() {
            @Override
            public HeadphoneState getHeadphoneState() {
                return new HeadphoneState() {
                    @Override
                    public int getState() {
                        return state;
                    }
                };
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}
