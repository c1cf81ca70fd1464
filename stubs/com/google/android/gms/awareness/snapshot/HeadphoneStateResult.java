// Stand-in for Google Play services' Awareness API (play-services-awareness, which no registry
// serves): the answer to SnapshotApi.getHeadphoneState.
package com.google.android.gms.awareness.snapshot;

import com.google.android.gms.awareness.state.HeadphoneState;
import com.google.android.gms.common.api.Result;

public interface HeadphoneStateResult extends Result {
    HeadphoneState getHeadphoneState();
}
