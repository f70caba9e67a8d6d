/*
 * Applies service calls to ModeSetService fields: registering replaces the one stored client, and
 * stopPolling clears the flag that keeps PollHandler rescheduling.
 */
package com.baidu.shucheng91.setting.settingservice;

class ModeSetBinder extends ModeServiceStub {
	final ModeSetService service;

	ModeSetBinder(ModeSetService service) {
		this.service = service;
	}

	public void registerClient(ModeClient client) {
		service.modeClient = client;
	}

	@Override
	public void stopPolling() {
		service.isPolling = false;
	}

}
