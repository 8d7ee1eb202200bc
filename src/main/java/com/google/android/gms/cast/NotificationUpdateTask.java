/*
 * Runnable that keeps a service and its notification settings, and when run hands both to a static
 * method of CastRemoteDisplayLocalService.
 */
package com.google.android.gms.cast;

final class NotificationUpdateTask implements Runnable{
	private CastRemoteDisplayLocalService service;
	private CastRemoteDisplayLocalService.NotificationSettings settings;
	
	NotificationUpdateTask(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings){
		this.service = service;
		this.settings = settings;
	}

	@Override
	public final void run() {
		CastRemoteDisplayLocalService.access$14700(service, settings);
	}
}
