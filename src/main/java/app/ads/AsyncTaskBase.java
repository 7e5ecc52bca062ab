/*
 * Abstract base that holds a task state, an atomically swappable argument array and a listener for
 * its subclasses; finishing sets the state to 4.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AsyncTaskBase implements AdManager2 {
	/**
	 * タスクの状態。
	 */
	int state = 1;
	
	/**
	 * 引数。
	 */
	final AtomicReference<String[]> args = new AtomicReference<String[]>();
	
	/**
	 * リスナー。
	 */
	TaskListener listener;
	
	AsyncTaskBase() {
	}
	
	@Override
	public final void setStateFinished() {
		state = 4;
	}
}
