/*
 * Declares an IntentService whose worker thread takes the class's simple name.
 */
package com.brivirel.myclockfree.sleeptimer;

import android.app.IntentService;
import android.content.Intent;

public class NewBackgroundSoundService extends IntentService {

	public NewBackgroundSoundService() {
		super(NewBackgroundSoundService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(final Intent intent) {

	}

}
