/*
 * Downloads one url to a destination path on the calling thread. It writes into a sibling .part
 * file and moves that file to the destination only after the body has been read to the end. State
 * advances through IDLE, STARTED, CONNECTED and DOWNLOADING, and stops at COMPLETE, CANCELED or
 * FAILED; for FAILED, error keeps the exception. Progress percentages go to a weakly held
 * listener, so a listener nothing else references may be dropped. A download is cancelled by
 * interrupting its thread or by setting state to CANCELED.
 */
package app.api;

import app.util.ToastUtils;

import paths.FileCleaner;
import paths.PathUtils;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.app.AppGson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import transfer.FileMover;

public final class FileDownloader implements Runnable {

  public DownloadState state = DownloadState.IDLE;
  public Exception error;
  public WeakReference<ProgressListener> listener;
  public final String url;
  public final String destPath;
  /**
   * Last reported percentage, 0 to 100. updateProgress notifies only when it changes.
   */
  public int progress = 0;

  public FileDownloader(String url, String destPath) {
    this.url = url;
    this.destPath = destPath;
  }

  /**
   * Returns only when response.isSuccessful() is true. Otherwise it always throws, with the message text from
   * the JSON body, or an empty message if the body cannot be parsed.
   */
  public static void checkResponse(Response response) {
    if (response.isSuccessful()) {
      return;
    }
    // A 503 gets a fixed localized message instead of the body text.
    if (response.code() == 503) {
      throw new RuntimeException(AppContext.StringLookup.getString2(2131886532));
    }
    String text = "";
    try {
      text = AppGson.gson.fromJson(
          response.body().string(),
          ApiResponse.class
      ).getMessage().getText();
    } catch (Exception e) {
      // keep the empty message when the body cannot be parsed
    }
    throw new RuntimeException(text);
  }

  public final void onCanceled() {
    state = DownloadState.CANCELED;
    ProgressListener listener = this.listener == null ? null : this.listener.get();
    ToastUtils.debug("b", "download canceled: " + url);
  }

  public final void onComplete(File destFile) {
    state = DownloadState.COMPLETE;
    progress = 100;
    ProgressListener listener = this.listener == null ? null : this.listener.get();
    ToastUtils.debug("b", "download complete: " + url);
  }

  public final void onConnected() {
    state = DownloadState.CONNECTED;
    ProgressListener listener = this.listener == null ? null : this.listener.get();
    ToastUtils.debug("b", "download connected: " + url);
  }

  public final void updateProgress(int progress) {
    state = DownloadState.DOWNLOADING;
    // Many 4 KB reads map to the same percentage, so the listener hears each value once.
    if (this.progress != progress) {
      this.progress = progress;
      ProgressListener listener = this.listener == null ? null : this.listener.get();
      if (listener != null) {
        listener.onProgress(progress, url);
      }
      ToastUtils.debug("b", "download progress: " + progress);
    }
  }

  /*download to destination file via .part */
  @Override
  public final void run() {
    // Only an IDLE instance runs, so each FileDownloader downloads at most once and a retry needs
    // a new instance.
    if (state != DownloadState.IDLE) {
      return;
    }
    state = DownloadState.STARTED;
    progress = 0;
    ProgressListener listener = this.listener == null ? null : this.listener.get();
    ToastUtils.debug("b", "download started: " + url);

    BufferedInputStream inputStream = null;
    RandomAccessFile partStream = null;
    try {
      File parentDir = new File(PathUtils.getParentPath(destPath));
      if (!parentDir.exists()) {
        parentDir.mkdirs();
      }
      OkHttpClient client = ApiClient.Holder.instance.getHttpClient();
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(url);
      File partFile = new File(destPath + ".part");
      FileCleaner.clean(partFile);
      Request request = requestBuilder.build();
      Response response = client.newCall(request).execute();
      ResponseBody responseBody = response.body();
      try {
        // The response is closed before rethrowing so its connection is released. The outer catch
        // then marks the download FAILED.
        checkResponse(response);
      } catch (RuntimeException e) {
        response.close();
        throw e;
      }
      // contentLength is -1 when the server sends no length, which skips the progress updates
      // below.
      var contentLength = responseBody.contentLength();
      onConnected();
      inputStream = new BufferedInputStream(responseBody.source().inputStream());
      partStream = new RandomAccessFile(partFile, "rw");
      var currentLength = partFile.length();
      // Writing starts after whatever the .part file already holds.
      partStream.seek(currentLength);
      byte[] data = new byte[4 * 1024];
      int nread;
      ToastUtils.debug("b", "download start at: " + currentLength);
      // The loop stops at end of stream, or once state is CANCELED, which another thread may set
      // through the public field.
      while (state != DownloadState.CANCELED && (nread = inputStream.read(data, 0, data.length)) != -1) {
        currentLength += nread;
        partStream.write(data, 0, nread);
        if (contentLength > 0) {
          // For example, 2048 of 8192 bytes gives 100*2048/8192 = 25. The long multiply keeps
          // large files from overflowing int.
          updateProgress((int) (100L * currentLength / contentLength));
        }
        // Thread.interrupted clears the interrupt flag while turning it into a cancel.
        if (Thread.interrupted()) {
          state = DownloadState.CANCELED;
        }
      }
      partStream.close();
      inputStream.close();
      // A cancelled download leaves the .part file in place and never writes destPath.
      if (state == DownloadState.CANCELED) {
        onCanceled();
      } else {
        File destFile = new File(destPath);
        FileMover.move(partFile, destFile);
        onComplete(destFile);
      }
    } catch (InterruptedIOException e) {
      // interrupted I/O counts as a cancel
      onCanceled();
    } catch (Exception e) {
      // Any other error, including a non-successful response rejected by checkResponse, marks the
      // download FAILED. The exception is kept for BatchDownloader to pass to onFailure.
      state = DownloadState.FAILED;
      error = e;
      ProgressListener finalListener = this.listener == null ? null : this.listener.get();
      ToastUtils.debug("b", "download failed: " + e.getMessage());
    } finally {
      try {
        inputStream.close();
        partStream.close();
      } catch (Exception ex) {

      }
    }
  }

  public enum DownloadState {
    IDLE,
    STARTED,
    CONNECTED,
    DOWNLOADING,
    CANCELED,
    FAILED,
    COMPLETE;

    /**
     * Terminal states. isRunning covers the in-progress ones, and IDLE belongs to neither.
     */
    public boolean isFinished() {
      return this == DownloadState.CANCELED || this == DownloadState.FAILED || this == DownloadState.COMPLETE;
    }

    public boolean isRunning() {
      return this == DownloadState.STARTED || this == DownloadState.CONNECTED || this == DownloadState.DOWNLOADING;
    }
  }

  public interface ProgressListener {

    void onProgress(int progress, String curUrl);
  }
}
