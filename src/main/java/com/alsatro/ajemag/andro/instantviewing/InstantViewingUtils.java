/*
 * An injectable singleton with no state or methods; each graph shares one instance.
 */
package com.alsatro.ajemag.andro.instantviewing;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InstantViewingUtils
{
	@Inject
	public InstantViewingUtils()
	{
	}
}
