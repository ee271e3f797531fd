/*
 * Provides static Android file helpers. They resolve content URIs to file-system paths through
 * MediaStore queries chosen by API level, read a local media file's duration with MediaPlayer, and
 * ask the media scanner to rescan a path. They also delete, measure, copy and unzip files, and
 * read and write JSON or text. getRealPathFromUri dispatches to one of three resolvers, and the
 * document-URI resolver can itself fall back to the ContentResolver one. unzipFile checks each
 * entry's canonical target against the destination through isInsideDir before it creates anything
 * for that entry. The class has no fields, so each call is independent.
 */
package com.drasavia.zhixuezhen.base.audio;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cybelix.android.util.AndroidUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为了避免不必要的混淆，本类一些关于文件/文件夹概念的名词在使用的时候不加区分。例如，在写文件路径的时候，
 * 如果路径对应的是文件夹，则使用一般的filePath变量名；如果路径对应的是文件路径，则使用filePathName
 * 变量名，以资区别。
 */
public class FileUtil {

    /**
     * 获得 content uri 对应的文件的路径
     *
     * @param context
     * @param uri
     * @return
     */
    @SuppressLint("unused")
	public static String getRealPathFromUri(Context context, Uri uri) {
        String filePath;
        // API below 11 queries the ContentResolver directly, 11 to 18 goes through CursorLoader,
        // and 19 and up goes through DocumentsContract.
        if (11 > Build.VERSION.SDK_INT) {
            filePath = getPathFromContentResolver(context, uri);
        } else if (19 > Build.VERSION.SDK_INT) {
            filePath = getPathFromCursorLoader(context, uri);
        } else {
            filePath = getPathFromDocumentUri(context, uri);
        }
        return filePath;
    }

    @SuppressLint("NewApi")
    public static String getPathFromDocumentUri(Context context, Uri uri) {
        // The empty string, not null, is returned when a document id does not split into exactly
        // two parts or when no row matches.
        String filePath = "";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // The document id is split at its colon, and only exactly two parts are used. The
            // second part is looked up as _ID in the external images table whatever the first part
            // says.
            String[] ids = wholeID.split(":");
            if (ids.length == 2) {
                String id = ids[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            // A media content URI that is not a document URI is looked up for its file path.
            filePath = getPathFromContentResolver(context, uri);
        } else {
            // Any other URI is taken as a plain path.
            filePath = uri.getPath();
        }

        return filePath;

    }

    /**
     * 获取file uri对应的文件路径方法之二：使用CursorLoader
     * @param context
     * @param uri
     * @return
     */
    @SuppressLint("NewApi")
    public static String getPathFromCursorLoader(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        // Calling loadInBackground directly runs the query on the calling thread. The result stays
        // null when the cursor is null or has no rows.
        Cursor cursor = loader.loadInBackground();

        String result = null;
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 获取file uri对应的文件路径方法之一：使用ContentResolver
     * @param context
     * @param uri
     * @return
     */
    public static String getPathFromContentResolver(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, proj, null, null, null);
        String fileWholePathName = null;
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column; the finally still closes the cursor.
                int column_index =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    fileWholePathName = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
	    return fileWholePathName;
    }


    /**
     * 返回给定本地音频文件的时长，返回值是秒
     * @param fileName
     * @return
     */
    public static String getMediaDuration(String fileName) {
        // Returns a decimal string of seconds. It returns "0" for a null name, and also when
        // setDataSource or prepare fails, in which case the player is released first.
        String duration = "0";
        MediaPlayer player = new android.media.MediaPlayer();
        if (null == fileName) {
            return duration;
        }
        boolean prepared = false;
        try {
            player.setDataSource(fileName);
            // prepare() is synchronous, so getDuration below can be read as soon as it returns.
            player.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!prepared) {
            player.release();
            return duration;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                String seconds = "" + mp.getDuration() / 1000;
            }
        });
        // The millisecond duration is rounded up to whole seconds and then reduced by one: 5,200
        // ms gives ceil(5.2) = 6 and returns "5", while exactly 5,000 ms returns "4".
        int timeInSeconds = (int) Math.ceil(player.getDuration() / 1000.0);
        duration = "" + (timeInSeconds - 1);
	    player.stop();
	    player.release();
        return duration;
    }

    /**
     * 扫描指定文件通知系统。例如，如果修改了文件，就需要通知系统重新扫描它的文件内容。
     * @see MediaScannerConnection#scanFile(Context, String[], String[], OnScanCompletedListener)
     * @param context
     * @param filePathname
     */
    public static void scanMediaFile(Context context, String filePathname) {
	    // Null or empty paths are ignored. The path is made absolute and passed with null MIME
	    // types, so the scanner infers the type from the file extension; there is no completion
	    // callback.
	    if (TextUtils.isEmpty(filePathname)) {
		    return;
	    }
        MediaScannerConnection.scanFile(context, new String[]{new File(filePathname).getAbsolutePath()}, null, null);
    }

	/** 
	 * 通知系统的媒体扫描程序，媒体文件发生了变化。
	 * @param context
	 * @param filePathName
	 */
	public static void notifyMediaScanner(Context context, String filePathName) {
		// The request to scanFile is the same as in scanMediaFile: one absolute path, no MIME type
		// and no callback.
		if (TextUtils.isEmpty(filePathName)) {
			return;
		}
		MediaScannerConnection.scanFile(context,  new String[]{new File(filePathName).getAbsolutePath()}, null, null);
	}

    /**
     * 删除指定路径下的文件
     *
     * @param filePathName 文件的路径
     * @return
     */
    public static boolean deleteFile(String filePathName) {
	    // Returns true for an empty path and false for a path that does not exist; otherwise it
	    // returns the result of File.delete.
	    if (TextUtils.isEmpty(filePathName)) {
		    return true;
	    }
        File file = new File(filePathName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

	/**
	 * 删除某个目录下的所有文件，不删除该目录。本方法是一个递归方法。
	 * @param filePath 目录路径
	 */
	public static void deleteDirectory(File filePath) {
        // Recursion goes into subfolders and deletes the files in them, but no folder is removed,
        // whether it is the given one or a nested one.
        if (null != filePath && filePath.exists()) {  //判断文件是否存在
            if (filePath.isDirectory()) {  //如果它是一个目录
                File[] files = filePath.listFiles();  //声明目录下所有的文件 files[];
                for (File file : files) {  //遍历目录下所有的文件
	                if (file.isDirectory()) {  //如果是文件夹，递归
		                deleteDirectory(file);
	                } else {
		                file.delete();  //删除文件
	                }
                }
            }
        }
    }

    /**
     * 获取文件夹的大小
     *
     * @param folder 文件夹路径
     * @return 文件夹大小
     */
    public static long getFolderSize(File folder) {
        // File lengths are summed recursively, and a folder that does not exist counts as 0.
        if (!folder.exists()) {
            return 0;
        }
        File[] contents = folder.listFiles();
        long length = 0;
        for (int i = 0; i < contents.length; i++) {
            if (contents[i].isDirectory()) {
                length += getFolderSize(contents[i]);
            } else {
                length += contents[i].length();
            }
        }
        return length;
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String formatFileSize(double fileSize) {
        // Picks the first unit whose value is below 1024 and rounds it half-up to two decimals,
        // using the BigDecimal of the double's string form: 1536 gives 1.5, printed as "1.50KB".
        // Below 1024 bytes the raw double is printed, so 512 gives "512.0B".
        double kiloByte = fileSize / 1024;
        if (kiloByte < 1) {
            return fileSize + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // The terabyte case uses the BigDecimal(double) constructor, whose exact binary value is
        // then rounded to two places.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

	/**
	 * 拷贝文件，使用2048字节的缓冲区写入。
	 *
	 * @param srcFilePathName
	 *            源文件路径
	 * @param dstFilePathName
	 *            目标文件路径
	 */
	public static void copyFile(String srcFilePathName, String dstFilePathName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// The destination is created or truncated as soon as its stream opens. It is then
			// filled in 2048-byte chunks. Open and I/O failures are logged and not rethrown, and
			// both streams are closed separately in the finally.
			fis = new FileInputStream(srcFilePathName);
			fos = new FileOutputStream(dstFilePathName);
			byte b[] = new byte[2048];
			int n = 0;
			while ((n = fis.read(b, 0, b.length)) > 0) {
				fos.write(b, 0, n);
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveBitmap(String filaPathName, Bitmap bitmap) {
		// A null bitmap is skipped, so no file is written.
		if (bitmap != null) {
			AndroidUtils.saveBitmapQuietly(bitmap, filaPathName);
		}
	}

	/**
	 * 解压一个zip文件到指定的目录。
	 * 
	 * @param zipFilePathName
	 *            zip文件路径
	 * @param unzipToDir
	 *            解压到的目标文件夹。该目录如果不存在，会被自动创建出来。
	 * @throws IOException
	 *             如果解压过程中出现任何问题，抛出这个异常。例如，zip文件的格式不对。
	 */
	public static void unzipFile(String zipFilePathName, String unzipToDir)
			throws IOException {
		ZipFile zipFile = new ZipFile(zipFilePathName);
		// baseDir is used only for the canonical containment check below, where the trailing slash
		// makes no difference.
		File baseDir = new File(unzipToDir + "/");
		Enumeration<? extends ZipEntry> emu = zipFile.entries();
		while (emu.hasMoreElements()) {
			ZipEntry entry = emu.nextElement();
			String entryName = entry.getName();

			String filePathName = unzipToDir + "/" + entryName;
			// Each entry's path is canonicalized and must lie inside the destination, so a name
			// with ".." or other parts that resolve elsewhere stops extraction with IOException.
			// Entries written before that one stay on disk.
			if (!isInsideDir(baseDir, new File(filePathName))) {
				zipFile.close();
				throw new IOException("Zip entry is outside of the target dir: " + entryName);
			}
			if (entry.isDirectory()) {
				// this is a folder
				File filePath = new File(filePathName);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}

			} else {
				// this is a file
				String parentDir = filePathName.substring(0,
						filePathName.lastIndexOf("/"));
				File parentFile = new File(parentDir);
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}

				// create file
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(unzipToDir + "/" + entryName));
				BufferedInputStream bis = new BufferedInputStream(
						zipFile.getInputStream(entry));
				byte[] buffer = new byte[1024];
				int readCount = bis.read(buffer);
				while (readCount != -1) {
					bos.write(buffer, 0, readCount);
					readCount = bis.read(buffer);
				}
				bos.close();
			}
		}

		zipFile.close();
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Adding the separator to the base stops a sibling folder whose name starts with the base
		// name from matching it. The second test accepts the base folder itself, whose canonical
		// path has no trailing separator.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base) || (path + File.separator).equals(base);
	}

	public static JSONObject readJsonFile(String filePathname)
			throws IOException, JSONException {
		FileInputStream fis = null;
		try {
			// The input stream is closed in the finally even when reading or JSON parsing throws.
			fis = new FileInputStream(filePathname);
			return readJson(fis);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@NonNull
	public static JSONObject readJson(InputStream fis) throws IOException, JSONException {
		// The stream is decoded as UTF-8 and its lines are joined without line terminators. The
		// stream is left open for the caller to close, and malformed text throws JSONException.
		BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
		StringBuffer result = new StringBuffer();// 用于保存最终的json串
		String temp = "";// 保存中间变量
		while ((temp = reader.readLine()) != null) {
			result.append(temp);
		}
		return new JSONObject(result.toString());
	}

	public static void writeJsonFile(JSONObject js, String pathname) throws IOException {
		FileWriter fw = null;
		try {
			File file = new File(pathname);
			// FileWriter uses the platform default charset and truncates any existing file. The
			// close inside try flushes the text, and the close in finally runs again on a closed
			// writer, where it has no effect.
			fw = new FileWriter(file);
			fw.write(js.toString());
			fw.close();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void writeStringToFile(String string, String pathname) throws IOException {
		FileWriter fw = null;
		try {
			File file = new File(pathname);
			// Uses the same write-then-close sequence as writeJsonFile, writing the raw string in
			// the platform default charset.
			fw = new FileWriter(file);
			fw.write(string);
			fw.close();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据传递进来的路径（包含文件名），返回该路径对应的文件名。例如传入：/storage/emulated/0/audio/record.wav，
	 * 则返回：record.wav
	 */
	public static String getFileName(String filePathName) {
		String fileName = "";
		if (filePathName != null && !filePathName.equals("")) {
			// Takes the text after the last "/": a path with no slash comes back whole, and one
			// ending in a slash gives "". Null or empty input gives "".
			fileName = filePathName.substring(filePathName.lastIndexOf("/") + 1, filePathName.length());
		}
		return fileName;
	}
}
