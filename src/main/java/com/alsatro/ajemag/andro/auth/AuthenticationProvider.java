package com.alsatro.ajemag.andro.auth;

import com.alsatro.ajemag.andro.signal.Signal;

public interface AuthenticationProvider
{
	boolean isAuthenticated();

	/**
	 * Dispatches the new signed-in state.
	 */
	Signal<Boolean> getAuthenticationChangedSignal();
}
