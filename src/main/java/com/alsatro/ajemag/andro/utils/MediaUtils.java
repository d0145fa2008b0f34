/*
 * An injectable singleton with no state or methods; each graph shares one instance.
 */
package com.alsatro.ajemag.andro.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaUtils
{
	@Inject
	public MediaUtils()
	{
	}
}
