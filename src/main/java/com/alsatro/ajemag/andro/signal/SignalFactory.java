/*
 * An injectable singleton with no state or methods; each graph shares one instance.
 */
package com.alsatro.ajemag.andro.signal;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory
{
	@Inject
	public SignalFactory()
	{
	}
}
