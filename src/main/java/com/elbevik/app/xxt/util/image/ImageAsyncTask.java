package com.elbevik.app.xxt.util.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small AsyncTask for the image loader: doInBackground runs on an Executor, and the result is
 * handed to onPostExecute, or to onCancelled when the task was cancelled, on the main looper.
 * <p>
 * A task runs once: executing it a second time throws IllegalStateException. execute() runs
 * tasks one at a time, in order, on one background thread (cache commands rely on that order);
 * executeOnExecutor(DUAL_THREAD_EXECUTOR) lets two image loads run at once.
 */
public abstract class ImageAsyncTask<Params, Progress, Result> {
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageAsyncTask #" + count.getAndIncrement());
			// Idle pool threads must not keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	};

	/**
	 * Two worker threads, for image loads.
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, THREAD_FACTORY);

	/**
	 * One worker thread, so tasks run in the order they were executed.
	 */
	private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private static final int PENDING = 0;
	private static final int RUNNING = 1;
	private static final int FINISHED = 2;

	private volatile int status = PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/** Set once doInBackground starts, so a result is posted exactly once. */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();
	private Params[] params;
	private final FutureTask<Result> future;

	public ImageAsyncTask() {
		future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				taskInvoked.set(true);
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				return postResult(doInBackground(params));
			}
		}) {
			@Override
			protected void done() {
				// Only a task cancelled before it started gets here without having posted: it
				// still owes its caller one onCancelled(null).
				try {
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					postResultIfNotInvoked(null);
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	/**
	 * Runs on a background thread with the parameters given to execute.
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the main thread after doInBackground, unless the task was cancelled.
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs on the main thread instead of onPostExecute when the task was cancelled. result is
	 * what doInBackground returned, or null when it never ran.
	 */
	protected void onCancelled(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Marks the task cancelled; with mayInterruptIfRunning a running doInBackground is also
	 * interrupted. Returns false when the task had already completed or been cancelled.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * Runs the task on the serial executor.
	 */
	public final ImageAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	/**
	 * Runs the task on the given executor. Throws IllegalStateException if the task was already
	 * executed.
	 */
	public final ImageAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (status != PENDING) {
			throw new IllegalStateException(status == RUNNING ? "Cannot execute task: the task is already running."
					: "Cannot execute task: the task has already been executed (a task can be executed only once)");
		}
		status = RUNNING;
		this.params = params;
		exec.execute(future);
		return this;
	}

	private void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(final Result result) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
		return result;
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		status = FINISHED;
	}
}
