/*
 * Returns a PurchasingService only when the store's package is installed, which it checks by
 * asking the package manager for that package's info. A NameNotFoundException means the package is
 * absent and yields null.
 */
package com.alsatro.ajemag.andro.purchasing;

import android.content.pm.PackageManager;

import com.alsatro.ajemag.andro.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchasingServiceFactory
{
	static final String STORE_PACKAGE = "com.android.vending";

	@Inject
	public PurchasingServiceFactory()
	{
	}

	/**
	 * The store's billing service when the device has the store, else null.
	 */
	public PurchasingService getPurchasingService()
	{
		try
		{
			MainApplication.getAppContext().getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
			return new PurchasingService();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
