/*
 * Resolves a URL to a local file path, downloading only when no usable copy is recorded.
 * lookupFile asks the optional Storage for a saved path and returns it only while that file still
 * exists on disk. fetchFile returns such a hit, or else downloads through FileDownloadRequest,
 * records the path from the response body in Storage and returns it. Without a Storage nothing is
 * remembered, so every fetch downloads again.
 */
package com.drasavia.zhixuezhen.app.cache;

import android.text.TextUtils;

import java.io.File;

import org.cybelix.http.FileDownloadRequest;
import org.cybelix.http.StringResponse;

public class FileCache {

	private Storage storage;

	public interface Storage {

		String lookupPath(String url);

		void savePath(String url, String path);

	}

	public FileCache() {
	}

	public FileCache(Storage storage) {
		this.storage = storage;
	}

	public File lookupFile(String url) {
		if (storage == null) {
			return null;
		}
		String pathname = storage.lookupPath(url);
		if (pathname != null) {
			File file = new File(pathname);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	public String fetchFile(String url, String tempFile) throws Exception {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tempFile)) {
			throw new IllegalArgumentException();
		}
		File file = lookupFile(url);
		if (file != null) {
			return file.getAbsolutePath();
		}
		FileDownloadRequest request = new FileDownloadRequest(url, tempFile, null);
		StringResponse response = (StringResponse) request.execute();
		// A null response is treated like an empty body, so the single check below rejects both
		// with an exception.
		String path = response == null ? "" : response.getBody();
		if (TextUtils.isEmpty(path)) {
			throw new Exception("Download failed for url: " + url);
		}
		if (storage != null) {
			storage.savePath(url, path);
		}
		return path;		
	}

}
