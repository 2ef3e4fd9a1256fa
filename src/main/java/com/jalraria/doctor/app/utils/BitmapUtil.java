/*
 * Utilities that read, transform and write image files and bitmaps on Android. Most file
 * operations follow the same path: read the bounds only, choose a sample size or scale, decode,
 * transform on a bitmap, then write it back through saveBitmap, which replaces the target file
 * with a JPEG and recycles the bitmap. Other parts stamp a text watermark, shrink a file toward a
 * size limit, undo EXIF rotation and copy EXIF tags between files. There is also a background
 * download whose result comes back on the main thread through a BitmapCallback, and a resolver
 * that turns content, file and document Uris into file paths. The only outside state read is the
 * current location in FileUploader and the current clinic in UserSession, both used for the
 * watermark text.
 */
package com.jalraria.doctor.app.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.app.bean.LocationInfo;
import com.jalraria.doctor.app.callinterface.BitmapCallback;
import com.jalraria.doctor.app.dao.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class BitmapUtil {
    /**
     * Log tag used only by the font size debug line in addWatermarkToFile.
     */
    private static final String TAG = "i";

    // 保存图片
    public static boolean saveBitmap(String savePath, Bitmap bitmap) {
        // Always writes JPEG at quality 100, whatever the file extension in savePath, and the
        // bitmap is recycled on success.
        return saveJpeg(savePath, bitmap, 100);
    }
    // 保存JPEG图片
    public static boolean saveJpeg(String savePath, Bitmap bitmap, int quality) {
        // Any existing file is deleted before writing; if the delete fails this is only logged,
        // and the write still goes ahead on the same path.
        File oldFile = new File(savePath);
        if (oldFile.exists()) {
            boolean flag = oldFile.delete();
            if (!flag) {
                Logger.warnTagged("保存图片", "原图删除失败,path:" + savePath);
            }
        }

        File newFile = new File(savePath);

        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            // The caller's bitmap is recycled here, so it must not be drawn or reused after a true
            // return; if an IOException is thrown before this line, it is left unrecycled.
            bitmap.recycle();
            System.gc();
            Logger.infoTagged("保存图片", "已经保存,path:" + savePath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 复制EXIF数据 */
    public static void copyExifAttributes(String srcPath, String destPath) throws Exception {
        // Both paths must name files that ExifInterface can open; any failure, including a
        // reflection error below, propagates to the caller.
        ExifInterface srcExif = new ExifInterface(srcPath);
        ExifInterface destExif = new ExifInterface(destPath);
        // 拷贝EXIF所有字段
        Field[] fields = ExifInterface.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            String fieldName = fields[i].getName();
            // Only public fields whose names start with TAG are used, since their constant values
            // are the EXIF attribute names to copy.
            if (TextUtils.isEmpty(fieldName) || !fieldName.startsWith("TAG")) {
                continue;
            }
            // 字段值
            String value = fields[i].get(ExifInterface.class).toString();
            String attr = srcExif.getAttribute(value);
            if (attr != null) {
                destExif.setAttribute(value, attr);
            }
        }

        // Writes the collected attributes into the destination file; without this call the
        // setAttribute calls have no effect on disk.
        destExif.saveAttributes();
    }

    /** * 水印画布 marginStart 到屏幕左边起始的 px,gravity=左对齐的时候才有用 * marginEnd
     * 到屏幕右边起始的 px,gravity=右对齐的时候才有用 * marginTop 到屏幕上边起始的 px,gravity=上对齐的时候才有用 *
     * marginBottom 到屏幕下边起始的 px,gravity=下对齐的时候才有用 */
    public static Bitmap drawWatermark(String path, String platformName, WatermarkConfig watermarkConfig) {
        // First pass decodes only the bounds, so no pixels are allocated and the returned bitmap
        // is null; only outWidth and outHeight are read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap dstBitmap = BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        // A width or height of zero means the file could not be decoded, and the method then
        // returns null without drawing anything.
        if (width == 0 || height == 0) {
            Logger.warnTagged("添加水印", "Bitmap宽高都不能为0，wdith:" + width + ",height:" + height);
            return null;
        }
        // Second pass decodes the full image at its original size, because the same options now
        // have inJustDecodeBounds false.
        dstBitmap = BitmapFactory.decodeFile(path, options);
        // The result is a new mutable ARGB_8888 bitmap of the same size, and the source is copied
        // onto it 1:1 before the text is drawn.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);

        // 绘原图到Canvas上
        canvas.drawBitmap(dstBitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), p);
        // 平台名称

        p = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(watermarkConfig.typeface);
        p.setTextSize(watermarkConfig.textSize);
        p.setColor(watermarkConfig.textColor);
        // 阴影
        p.setShadowLayer(3, 1, 1, watermarkConfig.shadowColor);
        // 文字框的大小
        Rect boundsName = new Rect();
        // The measured text box gives the width used for right alignment and the height used for
        // top alignment.
        p.getTextBounds(platformName, 0, platformName.length(), boundsName);
        int nameWidth = boundsName.width();
        int nameHeight = boundsName.height();

        int textX = 0;
        int textY = 0;

        // drawText takes the baseline as y, so top alignment adds the text height to keep the
        // glyphs below marginTop; with marginTop 10 and height 30 the baseline is at 40.
        if (watermarkConfig.gravity == (Gravity.LEFT | Gravity.TOP)) {
            textX = watermarkConfig.marginStart;
            textY = watermarkConfig.marginTop + nameHeight;
        } else if (watermarkConfig.gravity == 83) { // 左下角
            textX = watermarkConfig.marginStart;
            textY = height - watermarkConfig.marginBottom;
        }

        // 53 is Gravity.TOP | Gravity.RIGHT; with width 2000, nameWidth 300 and marginEnd 20 the
        // text starts at x 1680.
        if (watermarkConfig.gravity == 53) { // 右上角
            textX = width - nameWidth - watermarkConfig.marginEnd;
            textY = watermarkConfig.marginTop + nameHeight;
        }

        // 85 is Gravity.BOTTOM | Gravity.RIGHT, the same value as the WatermarkConfig default and
        // the one set by addWatermarkToFile.
        if (watermarkConfig.gravity == 85) { // 右下角
            textX = width - nameWidth - watermarkConfig.marginEnd;
            textY = height - watermarkConfig.marginBottom;
        }
        // For any gravity other than the four matched above, textX and textY stay 0, so the
        // baseline is at the top edge.
        canvas.drawText(platformName, textX, textY, p);
        canvas.save();
        canvas.restore();
        // The decoded source is recycled; the returned bitmap belongs to the caller, who must
        // recycle it or pass it to saveBitmap.
        dstBitmap.recycle();
        System.gc();
        // 完成图片
        return result;
    }

    public static void addWatermark(Context context, String path) {
        // Source and target are the same path, so the original file is overwritten with the
        // watermarked JPEG.
        addWatermarkWithAddress(context, path, path);
    }

    public static boolean addWatermarkWithAddress(Context context, String path, String targetPath) {
        String markText;
        // The text is the detail address of the last known location when one exists, otherwise the
        // current clinic name.
        LocationInfo location = FileUploader.currentLocation;
        if (location != null) {
            markText = location.getDetailAddress();
        } else {
            markText = UserSession.getCurrentClinic().getName();
        }
        if (TextUtils.isEmpty(markText)) {
            // A fixed label is used when both the address and the clinic name are empty.
            markText = "示例诊所";
        }
        return addWatermarkToFile(context, path, targetPath, markText);
    }

    public static boolean addWatermarkToFile(Context context, String path, String targetPath, String watermarkText) {
        Resources resources = context.getResources();
        // Base font size in pixels from a dimension resource; it is then scaled to the image
        // width.
        int fontSize = resources.getDimensionPixelSize(R.dimen.text_size_mark);
        // 按图片宽度相对 1024 的比例缩放字体和边距
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap dstBitmap = BitmapFactory.decodeFile(path, options);
        int imgWidth = options.outWidth;
        options.inJustDecodeBounds = false;
        // With a 2048 px wide image, ratio is 2.0 and a 24 px base font becomes 48 px; a 100 px
        // image gives 0.098, which is raised to the 0.2 floor, so 24 px becomes 4 px.
        float ratio = imgWidth / 1024f;
        if (ratio < 0.2f) {
            ratio = 0.2f;
        }
        fontSize = (int) (fontSize * ratio);
        Logger.debugTagged(TAG,"水印文字大小：" + fontSize +" px");

        // The bottom and end margins scale by the same ratio as the font, which keeps the text at
        // the same relative spot for any image width.
        int marginBottom = resources.getDimensionPixelOffset(R.dimen.margin_bottom);
        int marginEnd = resources.getDimensionPixelOffset(R.dimen.margin_start_end);
        int color = Color.WHITE;
        BitmapUtil.WatermarkConfig watermarkConfig = new BitmapUtil.WatermarkConfig(fontSize, color);
        // Bottom right placement, so only marginBottom and marginEnd matter; marginStart and
        // marginTop stay 0.
        watermarkConfig.gravity = 85;
        watermarkConfig.shadowColor = Color.BLACK;
        watermarkConfig.marginBottom = (int) (marginBottom * ratio);
        watermarkConfig.marginEnd = (int) (marginEnd * ratio);
        // Returns false if the image cannot be decoded; on success saveBitmap also recycles the
        // watermarked bitmap.
        Bitmap newMap = BitmapUtil.drawWatermark(path, watermarkText, watermarkConfig);
        if (null != newMap) {
            return BitmapUtil.saveBitmap(targetPath, newMap);
        }
        return false;
    }

    public static byte[] bitmapToPngBytes(Bitmap mainBit, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is a lossless format, so the whole bitmap is encoded into the returned array.
        mainBit.compress(Bitmap.CompressFormat.PNG, quality, baos);
        byte[] data = baos.toByteArray();
        return data;
    }

    /**
     * Picks a sample size by rounding each dimension ratio and then taking the smaller one; for
     * 4000x3000 with a 1000x1000 request, height gives 3, width gives 4, and the result is 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A requested size of 0 disables the check for that dimension; if both are 0 the result is
        // 1, meaning no downsampling.
        if (height > reqHeight && reqHeight != 0) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }
        int widthSampleSize = 1;
        if (width > reqWidth && reqWidth != 0) {
            widthSampleSize = Math.round((float) width / (float) reqWidth);
        }

        inSampleSize = (inSampleSize < widthSampleSize) ? inSampleSize : widthSampleSize;
        return inSampleSize;
    }

    /**
     * 使用指定的采样尺寸读取图片字节
     */
    public static Bitmap decodeBytesWithSampleSize(byte[] bytes, int sampleSize) {
        // Decodes with a given sample size and does no bounds pass; a size of 2 yields half the
        // width and half the height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 读取图片字节为适当大小
     */
    public static Bitmap decodeBytesScaled(byte[] bytes, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass over the bytes fills outWidth and outHeight, which
        // calculateInSampleSize needs before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 压缩图片
     */
    public static boolean compressImageFile(String path, String newPath) {
        // Sample size 4 decodes at a quarter of each dimension, or one sixteenth of the pixels,
        // before the JPEG re-encode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bg = BitmapFactory.decodeFile(path, options);
        if (bg == null) {
            return false;
        }
        boolean result = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            // JPEG quality 60; the whole output is buffered in memory first, then written to
            // newPath.
            bg.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            fos = new FileOutputStream(new File(newPath));
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            // EXIF tags, including orientation, are copied from the original; if this throws, the
            // method returns false even though newPath has already been written.
            copyExifAttributes(path, newPath);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The decoded bitmap is recycled on every path; closing fos again after a successful
            // close is harmless.
            bg.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }


    /**
     * 指定宽度加载图像
     */
    public static void loadImageAsync(final String url, final int cmpSize, final int cmpWidth, final int cmpHeight, final BitmapCallback callback) {
        // With an empty url the callback runs at once on the calling thread, with an empty url
        // string, a null bitmap and an empty array.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onBitmapReady("", null, new byte[0]);
            }
            return;
        }

        // The handler is bound to the main looper, so onBitmapReady for a download always runs on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // These bundle keys must match the ones the worker thread writes below.
                byte[] byteArray = bundle.getByteArray("bytedata");
                Bitmap bitmap = bundle.getParcelable("bitmap");
                if (callback != null) {
                    callback.onBitmapReady(url, bitmap, byteArray);
                }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Runs on a new background thread; if the download gives null or no bytes, no
                // message is sent and the callback is never called.
                byte[] bytes = CommonUtils.downloadBytes(url);
                Bitmap bitmap;
                if (bytes != null && bytes.length > 0) {
                    // Width and height limits of 0 skip that dimension in calculateInSampleSize.
                    bitmap = decodeBytesScaled(bytes, cmpWidth, cmpHeight);
                    if (bitmap != null) {
                        int sample = 1;
                        // The decoded bitmap is re-encoded to PNG, and its size in KB is compared
                        // with cmpSize, which is also given in KB.
                        bytes = bitmapToPngBytes(bitmap, 100);
                        int size = bytes.length / 1024;
                        int expectedSize = cmpSize;
                        if (size > expectedSize) {
                            // With a 100 KB PNG and cmpSize 32, sample is ceil(100 / 32) = 4, so
                            // the image is decoded again at a quarter of each dimension.
                            sample = (int) Math.ceil(1f * size / expectedSize);
                            // Samples above 100 are not applied, and the first PNG is kept.
                            if (sample >= 0 && sample <= 100) {
                                bitmap = decodeBytesWithSampleSize(bytes, sample);
                                bytes = bitmapToPngBytes(bitmap, sample);
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("bytedata", bytes);
                    // If decoding failed, bitmap is null and bytes are still the raw downloaded
                    // bytes.
                    bundle.putParcelable("bitmap", bitmap);
                    Message msg = new Message();
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    public static void loadThumbnailAsync(final String url, final BitmapCallback callback) {
        // Thumbnail load: target of 32 KB of PNG, with no width or height limit on the first
        // decode.
        loadImageAsync(url, 32, 0, 0, callback);
    }

    /**
     * Surrounding whitespace is trimmed from the path; any exception, including one from a null
     * path, is caught and gives null, as does a missing file.
     */
    public static Bitmap loadBitmapSafely(String path) {
        try {
            String filePath = path.trim();
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                return bitmap;
            }
        } catch (Exception oError) {
        }
        return null;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // From API 19, the allocation size is used, which can be larger than getByteCount when a
        // bitmap reuses a bigger buffer.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }

    /**
     * Reads the MediaStore DATA column of the first matching row; getColumnIndexOrThrow throws if
     * the provider lacks that column, and the cursor is closed in every case.
     */
    public static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * 通过ContentProvider Uri获取文件路径
     *
     * @param resultUrl 要解析的Uri
     * @return 得到的文件路径，
     */
    private static File getFileFromContentUri(Uri resultUrl, Context context) {
        // Asks the provider for its DATA column first; if that gives no path, the PermissionHelper
        // resolver is tried.
        if (resultUrl == null) {
            return null;
        }
        String photo = "";
        File tempFile = null;
        Cursor cursor = null;
        String filePath = null;
        try {
            final String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(resultUrl, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                try {
                    // An empty cursor or a missing column throws here, and the exception is
                    // caught, leaving photo empty so the fallback below runs.
                    photo = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } catch (Exception e) {

                }
            }

            if (!TextUtils.isEmpty(photo)) {
                tempFile = new File(photo);
            }

            if (tempFile == null) {
                // 查询不到路径时再尝试其他方式解析
                filePath = PermissionHelper.getFilePathFromUri(context, resultUrl);
                if (!TextUtils.isEmpty(filePath)) {
                    tempFile = new File(filePath);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tempFile;
    }

    /**
     * 通过Uri获取文件路径
     *
     * @param resultUrl 要解析的Uri
     * @return 得到的文件路径，
     */
    private static File getFileFromUri(Uri resultUrl, Context context) {
        if (resultUrl == null) {
            return null;
        }
        File tempFile;
        // content Uris go through the provider lookup, file Uris map directly to their path, and
        // every other scheme gives null.
        switch (resultUrl.getScheme()) {
            case ContentResolver.SCHEME_CONTENT:
                tempFile = getFileFromContentUri(resultUrl, context);
                break;
            case ContentResolver.SCHEME_FILE:
                tempFile = new File(resultUrl.getPath());
                break;
            default:
                return null;
        }
        return tempFile;
    }


    public static boolean isDownloadsDocument(Uri uri) {
        // These three checks compare the Uri authority with the providers used for downloads,
        // external storage and media documents, and they need a non-null Uri.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Mutable placement and style settings for drawWatermark; fields are read directly, with no
     * validation.
     */
    public static class WatermarkConfig {
        // 字体大小
        public int textSize;
        public int textColor;
        public Typeface typeface;
        public int gravity;
        public int marginStart;
        public int marginEnd;
        public int marginTop;
        public int marginBottom;
        public int shadowColor;

        public WatermarkConfig(int textSize, int textColor) {
            super();
            this.textSize = textSize;
            this.textColor = textColor;
            this.typeface = Typeface.DEFAULT;
            // Default gravity is bottom right, the value drawWatermark checks as 85.
            this.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            this.marginStart = 0;
            this.marginEnd = 0;
            this.marginTop = 0;
            this.marginBottom = 0;
            this.shadowColor = Color.BLACK;
        }
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Below API 23 document Uris are resolved by their provider type; from API 23 on,
        // getFileFromUri handles content and file Uris.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                if(isExternalStorageDocument(uri)) {
                    // An external storage id such as "primary:DCIM/a.jpg" maps to DCIM/a.jpg under
                    // the external storage root; other volumes fall through to null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if(isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The document id is parsed as a number to build a public downloads Uri; a
                    // non-numeric id throws NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                    return queryDataColumn(context, contentUri, (String)null, (String[])null);
                } else if(isMediaDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // Media ids have the form type:id; the type selects the images, video or audio
                    // table, and the id is matched against _id.
                    String[] split = docId.split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{split[1]};
                    return queryDataColumn(context, contentUri, selection, selectionArgs);
                }
            } else {
                // Non-document Uris: content Uris read the DATA column directly, and file Uris
                // return their path.
                if("content".equalsIgnoreCase(uri.getScheme())) {
                    return queryDataColumn(context, uri, (String)null, (String[])null);
                }

                if("file".equalsIgnoreCase(uri.getScheme())) {
                    return uri.getPath();
                }
            }

            return null;
        }

        File pic = getFileFromUri(uri, context);
        if (pic != null) {
            return pic.getAbsolutePath();
        }
        return null;
    }

    /**
     * 限制文件大小
     */
    public static void limitFileSize(String path, final int limitSize) {
        // A missing or empty file is only logged and left as is; a file at or under limitSize is
        // not touched.
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            Logger.warnTagged("BitmapUtil", "limitSize() ,文件不存在，path:" + path);
            return;
        }
        long fileSize = file.length();
        if (fileSize <= limitSize) {
            return;
        }
        Logger.infoTagged("BitmapUtil", "limitSize() ,原文件大小:" + fileSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 宽高
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        Logger.infoTagged("BitmapUtil", "limitSize() ,原文件 , width:" + imgWidth + ",height:" + imgHeight);
        // limitSize is used as a target pixel count, since destWidth * destHeight = limitSize; a
        // 4000x3000 image with a limit of 1000000 gives destHeight of about 866 and destWidth of
        // about 1155.
        float ratio = (float) imgWidth / imgHeight;
        double destHeight = Math.sqrt(limitSize / ratio);
        double destWidth = ratio * destHeight;
        Logger.infoTagged("BitmapUtil", "limitSize() ,缩放后文件 , destWidth:" + destWidth + ",destHeight:" + destHeight);
        // In that example, both samples are ceil(3.46) = 4.
        int widthSample = (int) Math.ceil(imgWidth / destWidth);
        if (widthSample < 1) {
            widthSample = 1;
        }
        int heightSample = (int) Math.ceil(imgHeight / destHeight);
        if (heightSample < 1) {
            heightSample = 1;
        }
        // The larger sample wins and is then raised by one, so the example ends at 5.
        int size = heightSample > widthSample ? heightSample : widthSample;
        // 增加缩放比例
        size++;
        Logger.infoTagged("BitmapUtil", "limitSize() ,缩放比例 ,size:" + size);
        // BitmapFactory rounds inSampleSize down to a power of two, so 5 decodes at a quarter of
        // each dimension.
        options.inSampleSize = size;
        String outPath = path;
        Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
        if (bitmap1 == null) {
            Logger.warnTagged("BitmapUtil", "limitSize() ,图片解码失败，path:" + path);
            return;
        }
        int datasize = getBitmapSize(bitmap1);
        Logger.infoTagged("BitmapUtil", "limitSize() ," + "bitmap  " + "宽:" + bitmap1.getWidth() + ",高:" + bitmap1.getHeight() + ",bitmap大小：" + datasize);
        // The downscaled image overwrites the original file as a quality 100 JPEG, and bitmap1 is
        // recycled.
        BitmapUtil.saveBitmap(outPath, bitmap1);
        File fInfo = new File(path);
        // At most one more pass: the saved file is decoded at half size and saved again, with no
        // further check.
        if (fInfo.length() > limitSize) {
            options.inSampleSize = 2;
            bitmap1 = BitmapFactory.decodeFile(path, options);
            datasize = getBitmapSize(bitmap1);
            Logger.infoTagged("BitmapUtil", "limitSize() ," + "bitmap  " + "宽:" + bitmap1.getWidth() + ",高:" + bitmap1.getHeight() + ",bitmap大小：" + datasize);
            BitmapUtil.saveBitmap(outPath, bitmap1);
        }
        // File.length is read again here, so the log shows the size after the last write.
        Logger.warnTagged("BitmapUtil", "limitSize() ,缩放后图片文件大小:" + fInfo.length());
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; flipped, transposed, unknown or
     * unreadable values give 0.
     */
    public static int readExifRotation(String srcPath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 处理图片旋转问题
     */
    public static boolean correctImageOrientation(String srcPath, String destPath) {
        // With no rotation the method returns true without writing destPath, so callers cannot
        // assume destPath exists afterwards.
        int degree = readExifRotation(srcPath);
        if (degree == 0) {
            return true;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        Bitmap newMap = rotateBitmap(degree, bitmap);
        if (newMap != null) {
            // The rotated bitmap is written as JPEG and recycled by saveBitmap; the result of the
            // save is not checked.
            BitmapUtil.saveBitmap(destPath, newMap);
            return true;
        }
        return false;
    }

    /**
     * 按照一定的角度旋转图像
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // 把图片旋转一个角度
        Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap then sizes the output to fit, so 90
        // or 270 degrees swap width and height.
        matrix.postRotate(degree); // 旋转degree度
        Bitmap newMap = null;
        try {
            // 创建一个新的Bitmap  
            newMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError ignored) {

        }
        // When createBitmap runs out of memory, the unrotated input is returned.
        if (newMap == null) {
            newMap = bitmap;
        }
        // The input is recycled only when a new bitmap was made, so callers must switch to the
        // returned bitmap and not use the one they passed.
        if (bitmap != newMap) {
            bitmap.recycle();
        }
        return newMap;
    }

    /**
     * save a image.
     */
    public static final boolean saveBitmapAsPng(final Bitmap bmp,
                                                final String evn,
                                                final String name) {
        // Writes PNG into directory evn under the given name.
        return saveBitmapToDir(bmp, evn, name, Bitmap.CompressFormat.PNG);
    }

    public static final boolean saveBitmapToDir(final Bitmap bmp,
                                                final String evn,
                                                final String name,
                                                final Bitmap.CompressFormat format) {
        boolean ret = false;
        File file = new File(evn);

        // The directory is created, with any parents, when missing, and failure returns false.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        // The file name always gets a .png suffix, whatever format is passed.
        File fil = new File(evn + "/" + name + ".png");
        FileOutputStream fs = null;
        try {
            if (!fil.exists()) {
                fil.createNewFile();
            }
            fs = new FileOutputStream(fil);
            // Quality 100 at full size; the stream is closed in finally and the bitmap is not
            // recycled.
            bmp.compress(format, 100, fs);
            fs.flush();
            ret = true;
        } catch (IOException e) {
            Logger.error("保存图片出错：" + e.toString());
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    Logger.error("保存图片出错：" + e.toString());
                }
            }
        }
        return ret;
    }
}
