/*
 * Runs each task on a cached thread pool, which reuses idle threads and creates new ones when none
 * is free, so a blocking task does not hold up the next.
 */
package com.alsatro.ajemag.andro.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackgroundExecutor implements Executor
{
	private final ExecutorService _pool = Executors.newCachedThreadPool();

	@Inject
	public BackgroundExecutor()
	{
	}

	@Override
	public void execute(Runnable command)
	{
		_pool.execute(command);
	}
}
