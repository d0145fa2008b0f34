package com.alsatro.ajemag.andro.signal;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches a value to its handlers in the order they were added. A handler added with addOnce
 * runs on the next dispatch only. Handlers may be added or removed during a dispatch or from
 * another thread: a dispatch runs over a copy of the list.
 */
public class Signal<T>
{
	public interface Handler<T>
	{
		void onDispatch(T argument);
	}

	private final List<Handler<T>> _handlers = new ArrayList<Handler<T>>();
	private final List<Handler<T>> _onceHandlers = new ArrayList<Handler<T>>();

	public synchronized void add(Handler<T> handler)
	{
		if (handler != null && !_handlers.contains(handler))
		{
			_handlers.add(handler);
		}
	}

	public synchronized void addOnce(Handler<T> handler)
	{
		add(handler);
		if (handler != null && !_onceHandlers.contains(handler))
		{
			_onceHandlers.add(handler);
		}
	}

	public synchronized void remove(Handler<T> handler)
	{
		_handlers.remove(handler);
		_onceHandlers.remove(handler);
	}

	public void dispatch(T argument)
	{
		List<Handler<T>> handlers;
		synchronized (this)
		{
			handlers = new ArrayList<Handler<T>>(_handlers);
		}
		for (Handler<T> handler : handlers)
		{
			synchronized (this)
			{
				// Skip a handler removed by an earlier one, and take a once-handler off before it runs.
				if (!_handlers.contains(handler))
				{
					continue;
				}
				if (_onceHandlers.remove(handler))
				{
					_handlers.remove(handler);
				}
			}
			handler.onDispatch(argument);
		}
	}
}
