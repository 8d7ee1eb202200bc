package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

// Stand-in for Google's cast client CastRemoteDisplay (Play services can't run here): only the
// session callback type the project's cast files implement.
public final class CastRemoteDisplay {
    private CastRemoteDisplay() {
    }

    public interface CastRemoteDisplaySessionCallbacks {
        void onRemoteDisplayEnded(Status status);
    }
}
