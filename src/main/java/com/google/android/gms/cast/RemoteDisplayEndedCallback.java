/*
 * Session callback that, when the remote display ends, formats the status code into a message such
 * as "Cast screen has ended: 15" for code 15, passes it to zzapq.zzb, then calls access$9200 with
 * false.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class RemoteDisplayEndedCallback implements CastRemoteDisplay.CastRemoteDisplaySessionCallbacks {

	RemoteDisplayEndedCallback(CastRemoteDisplayLocalService service) {
	}
	
	@Override
	public final void onRemoteDisplayEnded(Status status){
		CastRemoteDisplayLocalService.zzapq.zzb(
				String.format("Cast screen has ended: %d",
				new Object[] { Integer.valueOf(status.getStatusCode()) })
				);
		CastRemoteDisplayLocalService.access$9200(false);
	}
}
