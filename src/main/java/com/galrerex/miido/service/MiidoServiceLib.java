/*
 * An Android service that offers no binding interface, since onBind returns null for every intent.
 */
package com.galrerex.miido.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MiidoServiceLib extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
