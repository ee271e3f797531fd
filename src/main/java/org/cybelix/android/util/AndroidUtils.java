/*
 * Static helpers for an Android app that read image details from file and content Uris, decode,
 * scale, blur and save bitmaps, start system intents for SMS, calls, video playback and APK
 * install, query package versions, network state and process names, probe the microphone and
 * camera, and register media with the MediaStore. The class has no fields, so the methods share no
 * state and each works only on the Context, Activity, View or path it is given. A few call each
 * other: getImageInfo recurses into its own file-Uri branch below API 16, compressImage writes
 * through saveBitmapSafely, createInstallIntent runs disableFileUriExposure first, and
 * dimBackground relies on findWindowView.
 */
package org.cybelix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import org.cybelix.android.dialog.FileInfo;
import org.cybelix.android.dialog.ImageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

public class AndroidUtils {

    /**
     * Returns null for a null Uri, for a content Uri whose query gives no cursor or no row, and
     * for a file that does not exist; any scheme other than content or file throws. From API 16 a
     * content Uri's first row supplies path, size, dimensions, orientation and MIME type directly;
     * below API 16 only the DATA path is taken from the row and everything else is read by calling
     * this method again with a file Uri for that path.
     */
    public static ImageInfo getImageInfo(final Context context, final Uri uri) {
        ImageInfo imageInfo = null;

        if (uri == null) {
            return null;
        }

        if (TextUtils.equals(uri.getScheme(), "content")) {
            // Content uri: query the media store for the image's details
            String path = null;
            // A null projection requests every column of the row, and only the first row is ever
            // read.
            final Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageInfo = new ImageInfo();
                    imageInfo.setPath(path);
                    imageInfo.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                    imageInfo.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                    imageInfo.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                    imageInfo.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                    imageInfo.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                } else {
                    // Below API 16, read the details from the file itself
                    imageInfo = getImageInfo(context, Uri.fromFile(new File(path)));
                }
            }
            // Closed only after any recursive call has returned, so the recursion runs while this
            // cursor is still open.
            cursor.close();
            return imageInfo;
        } else if (TextUtils.equals(uri.getScheme(), "file")) {
            // File uri: read the image bounds from the file
            final File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }

            // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null,
            // filling only outWidth, outHeight and outMimeType; when the file cannot be decoded
            // the sizes stay -1 and the MIME type stays null, and those values are stored as they
            // are.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);

            imageInfo = new ImageInfo();
            // Size is the file's length in bytes, not the decoded pixel size.
            imageInfo.setSize(file.length());
            imageInfo.setWidth(options.outWidth);
            imageInfo.setHeight(options.outHeight);
            imageInfo.setPath(uri.getPath());
            imageInfo.setMimeType(options.outMimeType);
            imageInfo.setOrientation(0);// the orientation is reported as 0 for plain files
            return imageInfo;
        } else {
            throw new RuntimeException("Not completed function implementation");
        }
    }

    /**
     * Only a file Uri produces a result, and it holds just the Uri's path; a content Uri has its
     * query's column names logged and then reaches the same exception as any other scheme.
     */
    public static FileInfo getPathInfo(final Context context, final Uri uri) {

        if (TextUtils.equals(uri.getScheme(), "file")) {
            // File uri: the path is the file's path
            FileInfo fileInfo = new FileInfo();
            fileInfo.setPath(uri.getPath());
            return fileInfo;
        }
        else if (TextUtils.equals(uri.getScheme(), "content")) {
            final Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);
            if (cursor != null) {
                logColumns(cursor);
            }
        }

        throw new RuntimeException("Not completed function implementation; uri is " + uri);
    }
    /**
     * Logs each column name in index order, one debug entry per column, without moving the
     * cursor's position.
     */
    private static void logColumns(final Cursor cursor) {
        final int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; ++i) {
            final String name = cursor.getColumnName(i);
            Log.d("DXW", name);
        }
    }


    /**
     * Decodes the whole image at full resolution before ThumbnailUtils crops and scales it to
     * width by height; the full-size bitmap is recycled afterwards, and null is returned when the
     * path cannot be decoded.
     */
    public static Bitmap createThumbnail(final ImageInfo imageInfo, final int width, final int height) {
        Bitmap thumbnail = null;
        final Bitmap bitmap = BitmapFactory.decodeFile(imageInfo.getPath());
        if (bitmap != null) {
            thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            bitmap.recycle();
        }
        return thumbnail;
    }

    /**
     * Full-resolution decode with default options; null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(final ImageInfo imageInfo) {
        return BitmapFactory.decodeFile(imageInfo.getPath());
    }

    /**
     * 保存Bitmap对象到指定的本地文件，屏蔽异常
     *
     * @param bitmap     要保存的Bitmap对象
     * @param targetPath 保存到的文件路径
     * @return 文件对应的Uri
     */
    public static Uri saveBitmapQuietly(final Bitmap bitmap, final String targetPath) {
        final File targetFile = new File(targetPath);
        // A non-empty existing file is deleted and recreated empty; a missing or zero-length file
        // is left for FileOutputStream to create or truncate.
        if (targetFile.length() > 0) {
            targetFile.delete();
            try {
                targetFile.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
                // If the file cannot be recreated, nothing is written and the caller gets null.
                return null;
            }
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetPath);
            // JPEG has no alpha channel, so any transparency in the bitmap is lost; quality 100
            // keeps the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Closed here so the file is complete before its Uri is returned; the second close in
            // finally has no further effect on a FileOutputStream.
            outputStream.close();
            return Uri.fromFile(new File(targetPath));
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after any exception, so a null return means the write did not finish.
        return null;
    }

    /**
     * 安全的，保存Bitmap对象到指定的本地文件（出现异常会提示，而非屏蔽）
     *
     * @param bitmap     要保存的Bitmap对象
     * @param targetPath 保存到的文件路径
     * @return 文件对应的Uri
     */
    public static Uri saveBitmapSafely(final Bitmap bitmap, final String targetPath) throws IOException {
        final File targetFile = new File(targetPath);
        // Unlike saveBitmapQuietly, a failed delete or create of a non-empty old file is reported
        // as an IOException instead of a null return.
        if (targetFile.length() > 0) {
            if (!targetFile.delete()) {
                throw new IOException("error while dumpBitmapToFileSafely, old file exists and can not been deleted");
            }
            if (!targetFile.createNewFile()) {
                throw new IOException("error while dumpBitmapToFileSafely, can not create new file");
            }
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetPath);
            // The boolean result of compress is not read; the length check below is what decides
            // success.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            final File target = new File(targetPath);
            // An empty target file is treated as a failed write
            if (target.length() > 0) {
                return Uri.fromFile(target);
            } else {
                throw new IOException("error while dumpBitmapToFileSafely, target.length == 0");
            }

        } finally {
            // Runs after both the return and the throw above; a failure to close propagates to the
            // caller as IOException.
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * 调用系统发送短信的Activity
     *
     * @param phoneNo  短信接收人的手机号（的集合）
     * @param body     短信内容
     * @param callback 用于启动系统发送短信界面的Activity
     */
    public static void sendSms(final String phoneNo, final String body, final Activity callback) {
        // phoneNo is appended to the smsto: scheme as given, and the text goes in the sms_body
        // extra so the messaging app opens with it filled in.
        final Uri smsToUri = Uri.parse("smsto:" + phoneNo);
        final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", body);
        callback.startActivity(intent);
    }

    @SuppressLint("MissingPermission") //M+以上，在调用改方法的时候，用户需要已经获取了手机权限
    public static void callPhone(final String phoneNo, final Activity callback) {
        // ACTION_CALL dials straight away without a confirmation screen and needs the CALL_PHONE
        // permission; without it startActivity throws SecurityException.
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        callback.startActivity(intent);
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false, as does one that exists but is not yet connected.
        return info != null && info.isConnected();

    }

    /**
     * Each call creates and acquires a new partial wake lock, which keeps the CPU running while
     * the screen may turn off; it has no timeout, so the caller owns it until passing it to
     * releaseWakeLock.
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JLBApplication");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        return wakeLock;
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // Wake locks are reference-counted by default, so every acquire needs exactly one release,
        // and releasing more often than acquired throws.
        wakeLock.release();
    }


    public static int getAppVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    /**
     * Returns 0 when the package is not installed; the lookup error is printed, not thrown.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(packageName, 0);
            versionCode = packinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * Returns null when the package is not installed, and also when the package declares no
     * version name.
     */
    public static String getPackageVersionName(Context context, String packageName) {
        String versionName = null;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(packageName, 0);
            versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Walks the whole installed-package list, comparing names exactly and case-sensitively; from
     * API 30 that list holds only packages visible to this app.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfos = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : pinfos) {
            if (packageInfo.packageName.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    public static void playVideo(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is always video/mp4 whatever the file holds; toUri decides whether the
        // address is a web Uri or a local file.
        intent.setDataAndType(toUri(url), "video/mp4");
        activity.startActivity(intent);
    }

    public static Uri toUri(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return Uri.fromFile(new File(url));

        } else {
            return Uri.parse(url);
        }
    }

    public static void readImageBounds(String name, String absolutePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, options);
    }

    /**
     * Returns oPath when no shrinking happens, when the bounds cannot be read (sizes of -1 never
     * exceed the limit) or when saving fails, and nPath only after a successful JPEG write there.
     */
    public static String compressImage(String oPath, String nPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oPath, options);
        // Only the longer image side is compared with the larger limit, so a 1000x4000 portrait
        // and a 4000x1000 landscape are treated alike.
        int max = Math.max(options.outWidth, options.outHeight);
        int maxSize = Math.max(maxWidth, maxHeight);
        if (max <= maxSize) {
            return oPath;
        }

        // 计算inSampleSize
        int inSampleSize = Math.round((float) max / maxSize);
        // Worked values with a limit of 1000: a 4000 px side gives 4; 1400 gives round(1.4) = 1,
        // so the original is returned; 3000 gives 3, which the decoder rounds down to the power of
        // two 2, leaving a 1500 px side.
        inSampleSize = Math.max(1, inSampleSize);
        if (1 == inSampleSize) {
            return oPath;
        }

        options.inSampleSize = Math.max(1, inSampleSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(oPath, options);

        try {
            // The output is always JPEG at quality 100, whatever format the source was.
            AndroidUtils.saveBitmapSafely(bitmap, nPath);
        } catch (IOException e) {
            e.printStackTrace();
            return oPath;
        } finally {
            // Runs after both the successful save and the failed one, so the decoded bitmap never
            // outlives this call.
            bitmap.recycle();
        }

        return nPath;
    }

    public static Bitmap decodeSampledBitmap(String absolutePath) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;//若为true bitmap=null
        // The factor is fixed whatever the image size: each side is divided by 8, so a 4000x3000
        // image decodes to 500x375, 1/64 of the pixels.
        options.inSampleSize = 8;
        bitmap = BitmapFactory.decodeFile(absolutePath, options);
        return bitmap;
    }

    // 采用RGB_565解码以减少内存占用
    public static Bitmap decodeLowMemoryBitmap(String absolutePath) {
        Bitmap bitmap;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; inPurgeable and
            // inInputShareable are ignored from API 21.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(absolutePath, options);
        } catch (Exception e) {
            // Any Exception from decoding turns into a null result.
            bitmap = null;
        } catch (Throwable e) {
            // Errors such as OutOfMemoryError are passed on unchanged rather than being turned
            // into null.
            throw e;
        }
        return bitmap;
    }

    /**
     * Probes by recording: opens the microphone at 44100 Hz, mono, 16-bit with the minimum buffer,
     * reads up to 128 bytes and reports true only if data came back. Recording needs RECORD_AUDIO,
     * so false can also mean that permission is missing or the microphone is held elsewhere.
     */
    public static boolean hasMicrophone() {
        int SAMP_RATE = 44100;

        int minBuffer = AudioRecord.getMinBufferSize(SAMP_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        int chunkSize = minBuffer;

        byte[] buffer = new byte[chunkSize];
        AudioRecord mic = null;
        try {

            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMP_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, chunkSize);
            // An uninitialised recorder cannot record, so it is released and reported as no
            // microphone.
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                mic.release();
                return false;
            } else {
                mic.startRecording();
                // read returns the number of bytes read or a negative error code, so only a
                // positive count counts as a working microphone.
                int readSize = mic.read(buffer, 0, Math.min(chunkSize, 128));
                mic.stop();
                mic.release();
                mic = null;
                return readSize > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Camera.open() opens the first back-facing camera and returns null when there is none; it
     * throws when the camera is in use, disabled or the CAMERA permission is missing, and each of
     * these gives false. A successful open is released at once.
     */
    public static boolean hasCamera() {

        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void installApk(Context context, String apkFilePath) {
        Intent secondIntent = createInstallIntent(apkFilePath);
        // Starts the system installer with the intent from createInstallIntent.
        context.startActivity(secondIntent);
    }

    /**
     * 创建安装apk的intent
     *
     * @param apkFilePath apk文件路径
     * @return 用于安装该apk的intent
     */
    public static Intent createInstallIntent(String apkFilePath) {
        disableFileUriExposure();

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Matches this process's pid against the running app processes; a null list or no match gives
     * an empty string.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static String getProcessId() {
        return String.valueOf(android.os.Process.myPid());
    }

    /**
     * Returns null unless exactly one service answers the implicit intent, so zero matches and
     * several matches both give null. The copy keeps the original's action, data and extras and
     * gains the matched package and class as its component.
     */
    public static Intent resolveExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);

        // Make sure only one match was found
        if (resolveInfos == null || resolveInfos.size() != 1) {
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfos.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);// 设置component之后，该Intent是显式Intent
        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * From API 17 returns a new ARGB_8888 bitmap blurred at the script's largest allowed radius;
     * below API 17 the source itself comes back unchanged.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        Bitmap blurredBitmap = source;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurredBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

            // Initialize RenderScript and the script to be used
            RenderScript renderScript = RenderScript.create(context);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            // Create allocations of appropriate size
            Allocation input = Allocation.createFromBitmap(renderScript, source);
            Allocation output = Allocation.createFromBitmap(renderScript, blurredBitmap);

            // Set blur radius (maximum 25.0)
            script.setRadius(25.0f);
            // Set input for script
            script.setInput(input);
            // Call script for output allocation
            script.forEach(output);
            // Copy script result into bitmap
            output.copyTo(blurredBitmap);

            // The source is recycled here, so on API 17 and above callers must use only the
            // returned bitmap.
            source.recycle();
            renderScript.destroy();
        }

        return blurredBitmap;
    }

    /**
     * Captures the whole decor view through its drawing cache, then crops the rectangle that view
     * covers, taking its on-screen position as the offset into the capture. Returns null when no
     * cache could be built; createBitmap throws IllegalArgumentException when that rectangle
     * reaches beyond the capture.
     */
    public static Bitmap captureView( Activity cxt,  View view) throws Exception{
        View v = cxt.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap shot = v.getDrawingCache();
        if(shot ==null) {
            return null;
        }

        final int width = view.getWidth();
        final int height = view.getHeight();
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        shot = Bitmap.createBitmap(shot, location[0], location[1], width, height);
        v.destroyDrawingCache();
        return shot;
    }

    /**
     * Returns the decor view's drawing-cache bitmap itself, not a copy, so it stays owned by the
     * view and is recycled when that cache is destroyed; null when no cache could be built.
     */
    public static Bitmap captureScreen (Activity cxt) {
        View v = cxt.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        final Bitmap shot = v.getDrawingCache();

        return shot;
    }

    /**
     * The version code as decimal text, or "0" if this app's own package lookup fails.
     */
    public static String getVersionCodeString(Context context )
    {
        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "0";
    }

    /**
     * "unknown" only when the lookup fails; a package without a version name returns null.
     */
    public static String getVersionNameString( Context context )
    {
        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "unknown";
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Registers an existing, non-empty file in the external video table and returns the new row's
     * Uri, storing the raw path in DATA. DATE_ADDED is written in seconds since the epoch, and
     * duration is taken in seconds and stored in milliseconds, so 12 becomes 12000.
     */
    public static Uri insertVideo(Context context, String path, int width, int height, int duration) {

        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, path);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        contentValues.put(MediaStore.MediaColumns.WIDTH, width);
        contentValues.put(MediaStore.MediaColumns.HEIGHT, height);
        contentValues.put(MediaStore.MediaColumns.DURATION, duration * 1000);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * MediaStore.Images.Media.insertImage decodes the file and stores a copy as a new gallery
     * entry, using filePath as both title and description. Only when that returns a Uri string is
     * a media-scan broadcast sent for the original file; a missing file or a null result gives
     * null.
     */
    public static Uri insertImage(Context context, String filePath) {
        ContentResolver cr = context.getContentResolver();
        String url = null;
        try {
            url = MediaStore.Images.Media.insertImage(cr, filePath, filePath, filePath);

            if (url != null) {
                // 最后通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(new File(filePath)));
                context.sendBroadcast(scannerIntent);

                return Uri.parse(url);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a meta-data entry from this app's manifest application element. Returns null when the
     * app has no meta-data, the key is absent or the value is not a string; for example a value of
     * 123 is stored as an Integer, and Bundle.getString returns null for it.
     */
    public static String getMetaDataString(Context context, String metaName) {

        String value = null;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                value = appInfo.metaData.getString(metaName);
            }

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return value;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(final Context context) {
        // Only the active network is examined, so with Wi-Fi and mobile both up the label is
        // whichever the system made active.
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) return "No net";

        switch (ni.getType()) {
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "bluetooth";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_VPN:
                return "vpn";
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
        }

        // Any type not matched above, such as WiMAX, falls through to this label.
        return "unknown";
    }

    /**
     * 获取视频宽高的函数
     */
    public static int[] getVideoSize(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        try {
            int rotationdegress = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // 0 or 180 degrees keeps the stored order; 90 or 270 swaps it, so a 1920x1080 stream
            // recorded at 90 gives {1080, 1920}.
            if (rotationdegress % 180 == 0) {
                return new int[]{width, height};
            } else {
                return new int[]{height, width};
            }
        } catch (Exception ex) {
            return new int[]{0, 0};
        } finally {
            if (retriever != null) {
                // release() is declared to throw IOException on newer SDKs.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //存在表情返回true
    public static boolean containsEmoji(CharSequence str) {
        String emoji = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern
                .compile(emoji, Pattern.CASE_INSENSITIVE |
                        Pattern.UNICODE_CASE);
        java.util.regex.Matcher matcher = pattern.matcher(str);
        // find() succeeds at the first character anywhere in str that falls in one of the three
        // ranges, so a single match is enough.
        return matcher.find();
    }


    /**
     * Walks up from view through its parents and returns the first whose layout params are
     * WindowManager.LayoutParams, which marks a view attached directly to a window; null when none
     * is found.
     */
    public static View findWindowView(View view) {
        for (; view != null; view = (View) view.getParent()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
                return view;
            }
        }
        return null;
    }

    /**
     * Darkens everything behind the window that holds view to 35%; the params object is changed in
     * place and then applied with updateViewLayout. Nothing happens when no window-level ancestor
     * is found.
     */
    public static void dimBackground(View view) {
        View windowView = findWindowView(view);
        if (windowView != null) {
            final WindowManager.LayoutParams layout = (WindowManager.LayoutParams) windowView.getLayoutParams();
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            layout.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layout.dimAmount = 0.35f;
            wm.updateViewLayout(windowView, layout);
        }
    }

    // 只用于兼容7.0及以上系统使用Uri的方式安装apk
    @Deprecated
    public static void disableFileUriExposure() {
        // There is no FileUriExposedException check below API 24, so nothing is done there.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // Calls the hidden StrictMode.disableDeathOnFileUriExposure by reflection; if it
                // cannot be found or invoked the error is only printed and file Uris in intents
                // may still throw.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
