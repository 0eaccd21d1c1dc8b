/*
 * Uncaught exception handler that logs the throwable as a failed job through its owner's
 * LogAdapter, doing nothing when that adapter is null.
 */
package app.tagmanager;

import app.auth.LogAdapter;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

  public final ContainerOpener owner;

  public UncaughtHandler(ContainerOpener owner) {
    this.owner = owner;
  }

  @Override
  public final void uncaughtException(Thread t, Throwable e) {
    LogAdapter logAdapter = this.owner.logAdapter;
    if (logAdapter != null) {
      logAdapter.logError("Job execution failed", e);
    }
  }
}
