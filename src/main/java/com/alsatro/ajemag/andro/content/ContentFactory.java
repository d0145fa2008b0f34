/*
 * An injectable singleton that holds no state and has no behaviour of its own.
 */
package com.alsatro.ajemag.andro.content;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContentFactory
{
	@Inject
	public ContentFactory()
	{
	}
}
