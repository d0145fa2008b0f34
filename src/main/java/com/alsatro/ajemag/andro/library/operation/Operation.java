/*
 * Runs a subclass's work() once on a given executor and catches any Throwable it raises. It then
 * dispatches the work-done signal on the executor's thread, whether the work succeeded, failed or
 * was canceled. Cancellation only sets a flag that work() must poll.
 */
package com.alsatro.ajemag.andro.library.operation;

import com.alsatro.ajemag.andro.signal.Signal;

import java.util.concurrent.Executor;

/**
 * Work run once on an executor. The work-done signal dispatches the operation when its work ends;
 * on failure getThrowable() holds the cause.
 */
public abstract class Operation<P>
{
	public static class DoubleStartException extends Exception
	{
		public DoubleStartException()
		{
			super("Operation already started");
		}
	}

	private final Signal<Operation<P>> _workDoneSignal = new Signal<Operation<P>>();
	private boolean _started;
	private volatile boolean _canceled;
	private volatile Throwable _throwable;

	protected abstract void work() throws Exception;

	/**
	 * Synchronized so that two racing calls cannot both pass the check; the second call throws
	 * DoubleStartException.
	 */
	public synchronized void start(Executor executor) throws DoubleStartException
	{
		if (_started)
		{
			throw new DoubleStartException();
		}
		_started = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					work();
				}
				catch (Throwable t)
				{
					_throwable = t;
				}
				_workDoneSignal.dispatch(Operation.this);
			}
		});
	}

	public void cancel()
	{
		_canceled = true;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public Throwable getThrowable()
	{
		return _throwable;
	}

	public Signal<Operation<P>> getWorkDoneSignal()
	{
		return _workDoneSignal;
	}
}
