/*
 * An injectable singleton with no state or methods; each graph shares one instance.
 */
package com.alsatro.ajemag.andro.image;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapPool
{
	@Inject
	public BitmapPool()
	{
	}
}
