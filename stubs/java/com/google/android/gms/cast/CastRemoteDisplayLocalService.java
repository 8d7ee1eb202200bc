package com.google.android.gms.cast;

import android.app.Service;
import android.util.Log;

// Stand-in for Google's cast client CastRemoteDisplayLocalService (Play services can't run here):
// only the members the project's NotificationUpdateTask and RemoteDisplayEndedCallback call, under
// the compiler-made names those decompiled files use; they keep or log what they are given.
public abstract class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplay";

    static final Logger zzapq = new Logger();

    private NotificationSettings mNotificationSettings;

    public static final class NotificationSettings {
    }

    static final class Logger {
        void zzb(String msg, Object... args) {
            Log.d(TAG, args.length == 0 ? msg : String.format(msg, args));
        }
    }

    // Keeps the notification settings handed back by NotificationUpdateTask.
    static void access$14700(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.mNotificationSettings = settings;
    }

    // Told by RemoteDisplayEndedCallback that the remote display has ended; nothing runs to stop.
    static void access$9200(boolean flag) {
        Log.d(TAG, "remote display ended: " + flag);
    }
}
