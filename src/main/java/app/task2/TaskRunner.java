/*
 * Contract for running work on an Executor and submitting listeners.
 */
package app.task2;

import app.messaging2.AutoInitListener;

import java.util.concurrent.Executor;

public interface TaskRunner {
	void runWith(Executor executor, TaskListener listener);

	void submit(AutoInitListener autoInitListener);
}
