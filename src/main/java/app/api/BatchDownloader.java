/*
 * Downloads a list of file names into one folder, one after another, on the calling thread. It
 * runs a FileDownloader for each name against the url ApiClient builds for it. run walks the list
 * in order and stops at the first item that does not end COMPLETE. The listener hears per-item
 * progress, per-item completion, one final all-done call, or the failure. The retry budget is
 * state shared across items.
 */
package app.api;

import util.FileUtils;
import app.util.ToastUtils;

import app.api.FileDownloader.DownloadState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class BatchDownloader implements Runnable {

  public final ArrayList<String> files;
  public final File folder;
  public final int maxRetries;
  /**
   * Counts failed attempts for the current item and goes back to 0 after each successful download.
   */
  public int retryCount = 0;
  public Listener listener;

  public BatchDownloader(ArrayList<String> imgFiles, File imgFolder) {
    this(imgFiles, imgFolder, false, 1);
  }

  public BatchDownloader(
    ArrayList<String> files, File folder, boolean overwrite, int maxRetries
  ) {
    this.files = files;
    this.folder = folder;
    this.maxRetries = maxRetries;
    // With overwrite, the folder is deleted first, so every file is fetched again. Otherwise,
    // files already present are skipped by downloadItem.
    if (overwrite && folder.exists()) {
      FileUtils.delete(folder);
    }
    if (!folder.mkdirs()) {
      ToastUtils.warn(
        BatchDownloader.class.getSimpleName(),
        "create folder failed: " + folder.getAbsolutePath()
      );
    }
  }

  public DownloadState downloadItem(final int index) {
    final String fileName = files.get(index);
    File destFile = new File(folder, fileName);
    final var url = ApiClient.getDownloadUrl(fileName);

    // An existing file counts as done without any network call.
    if (destFile.exists()) {
      if (listener != null) {
        listener.onFileComplete(index);
      }
      return DownloadState.COMPLETE;
    }

    FileDownloader downloader = new FileDownloader(url, destFile.getAbsolutePath());
    FileDownloader.ProgressListener downloadListener = new FileDownloader.ProgressListener() {
      @Override
      public void onProgress(int progress, String lastUrl) {
        if (listener != null) listener.onProgress(index, progress);
      }
    };
    downloader.listener = new WeakReference<>(downloadListener);
    downloader.run();// same thread downloader start

    DownloadState state = downloader.state;
    if (state == DownloadState.COMPLETE) {
      retryCount = 0;
      if (listener != null) {
        listener.onFileComplete(index);
      }
    } else if (state == DownloadState.FAILED) {
      // Retries recurse into downloadItem. With maxRetries 1, a first FAILED raises retryCount to
      // 1 and retries. A second FAILED finds 1 < 1 false and reports the error.
      if (retryCount < maxRetries) {
        retryCount++;
        return downloadItem(index);
      }
      if (listener != null) {
        listener.onFailure(downloader.error);
      }
    }
    return downloader.state;
  }

  @Override
  public void run() {
    try {
      var fileCount = files.size();
      for (int index = 0; index < fileCount; index++) {
        DownloadState state = downloadItem(index);
        // CANCELED or FAILED ends the batch without onAllComplete.
        if (state != DownloadState.COMPLETE) {
          return;
        }
      }
      if (listener != null) {
        listener.onAllComplete();
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onFailure(e);
      }
    }
  }

  public interface Listener {

    void onProgress(int index, int progress);

    void onFileComplete(int index);

    void onAllComplete();

    void onFailure(Exception e);
  }
}
