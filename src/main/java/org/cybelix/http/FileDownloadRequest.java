/*
 * Streams a response body straight into a file at the given path and returns a StringResponse
 * whose content is that path. It reports start, per-chunk progress and completion to an optional
 * listener. It supplies parseResponse to the inherited request flow, which hands it the open
 * connection.
 */
package org.cybelix.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloading a file from given url to a specified output file
 */
public class FileDownloadRequest extends ConnectionRequest {

  /**
   * Each read pulls at most 8192 bytes, so progress is reported at least once per 8192 bytes
   * copied.
   */
  private static final int BUFFER_SIZE = 8192;

  public interface DownloadListener2 {

    /**
     * download started
     */
    void onStart(FileDownloadRequest request, long contentLength);


    /**
     * while data is downloading
     */
    void onProgress(long contentLength, long downloadedBytes);


    /**
     * download completed
     */
    void onComplete(FileDownloadRequest request, String outputFilePath, boolean success);
  }


  /**
   * path of the downloaded file
   */
  private String filePath;

  /**
   * listener who listening to the downloading process
   */
  private DownloadListener2 listener;


  public FileDownloadRequest(String url, String filePath, DownloadListener2 listener) {
    super(url);
    this.filePath = filePath;
    this.listener = listener;
  }

  @Override
  protected Response2 parseResponse(HttpURLConnection connection) throws IOException {
    int contentLength = connection.getContentLength();

    // When the server sends no length, getContentLength returns -1. The method then reports
    // failure with a null path and returns null before reading anything.
    if (contentLength < 0) {
      if (listener != null) listener.onComplete(this, null, false);//content length not available
      return null;
    }

    long totalRead = 0;
    if (listener != null) listener.onStart(this, contentLength);

    InputStream in = null;
    FileOutputStream out = null;
    try {

      in = connection.getInputStream();
      out = new FileOutputStream(filePath);

      byte[] buffer = new byte[BUFFER_SIZE];
      int read = 0;
      // The loop ends when read returns -1 at end of stream. Progress carries the running total,
      // so a 20000-byte body read in full buffers reports 8192, 16384, then 20000.
      while ((read = in.read(buffer)) >0) {
        out.write(buffer, 0, read);
        out.flush();
        totalRead += read;
        if (listener != null) listener.onProgress(contentLength, totalRead);
      }
    } finally {
      if (in != null) in.close();
      if (out != null) out.close();
    }

    if (listener != null) listener.onComplete(this, filePath, true);

    return new StringResponse(getPayload(), filePath);
  }
}
