package com.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat/push service. For now it does nothing; a later issue fills it in.
 */
public class SnsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
