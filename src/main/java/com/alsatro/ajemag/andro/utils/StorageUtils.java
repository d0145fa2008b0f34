package com.alsatro.ajemag.andro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage volumes by id: "internal" is the app's files folder. The storage-changed signal
 * fires on media mount and unmount broadcasts.
 */
@Singleton
public class StorageUtils
{
	private final StorageLocation _internal;
	private final Signal<Void> _storageChangedSignal = new Signal<Void>();

	@Inject
	public StorageUtils()
	{
		Context context = MainApplication.getAppContext();
		_internal = new StorageLocation(context.getFilesDir());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				_storageChangedSignal.dispatch(null);
			}
		}, filter);
	}

	/**
	 * The location of the volume, or null for an unknown id.
	 */
	public StorageLocation getLocation(String volumeId)
	{
		return "internal".equals(volumeId) ? _internal : null;
	}

	public Signal<Void> getStorageChangedSignal()
	{
		return _storageChangedSignal;
	}
}
