/*
 * Holds the Executor that subclasses hand their Runnable tasks to.
 */
package com.elbevik.app.xxt.request.base;

import java.util.concurrent.Executor;

public abstract class ExecutorBase {

	protected Executor executor;

	protected ExecutorBase(Executor executor) {
		this.executor = executor;
	}

}
