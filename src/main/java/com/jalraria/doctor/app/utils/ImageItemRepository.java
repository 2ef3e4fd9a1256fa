/*
 * Reads the media store's images once into an in-memory map of buckets and serves them until a
 * refresh is asked for. Both public instance methods synchronize on the single instance, so a
 * reload cannot interleave with a lookup.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalraria.doctor.app.bean.C2_ImageBucket;
import com.jalraria.doctor.app.bean.C2_ImageItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机相册: 按文件夹分组的图片. The buckets are kept after loading, so the chooser and the pager
 * share the same items and see each other's selection.
 */
public class ImageItemRepository {
    private static ImageItemRepository instance;
    private final Context context;
    /**
     * Insertion order is kept, and since rows arrive newest first, buckets are ordered by their
     * newest image.
     */
    private final LinkedHashMap<String, C2_ImageBucket> buckets = new LinkedHashMap<String, C2_ImageBucket>();
    private boolean loaded;

    private ImageItemRepository(Context context) {
        // Only the application context is kept, so the singleton holds no activity; the context
        // passed to later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageItemRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ImageItemRepository(context);
        }
        return instance;
    }

    /**
     * 相册列表, newest image first in each; refresh reads the media store again.
     */
    public synchronized List<C2_ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !loaded) {
            buckets.clear();
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED};
            // Column indices read below follow the columns array: 0 id, 1 file path, 2 bucket id,
            // 3 bucket name, 4 modification time.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(2);
                    C2_ImageBucket bucket = buckets.get(bucketId);
                    // DATE_MODIFIED is in seconds, hence the factor of 1000 before formatting.
                    String time = AppConstants.minuteFormat.format(new Date(cursor.getLong(4) * 1000));
                    if (bucket == null) {
                        bucket = new C2_ImageBucket();
                        bucket.bucketId = bucketId;
                        bucket.bucketName = cursor.getString(3);
                        // The first row seen for a bucket is its newest image, so the bucket's
                        // time is that image's time.
                        bucket.updatetime = time;
                        bucket.imageList = new ArrayList<C2_ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    C2_ImageItem item = new C2_ImageItem(cursor.getString(1));
                    item.imageId = cursor.getString(0);
                    item.updatetime = time;
                    bucket.imageList.add(item);
                    bucket.count++;
                }
                cursor.close();
            }
            // Set even when the query gives no cursor, so an empty result is not read again until
            // refresh is true.
            loaded = true;
        }
        // A new list but the same bucket objects, so callers can reorder the list without touching
        // the map, while selection changes on items stay shared.
        return new ArrayList<C2_ImageBucket>(buckets.values());
    }

    /**
     * The images of a loaded bucket, or null for an unknown bucket id.
     */
    public synchronized List<C2_ImageItem> getImagesByBucket(String bucketId) {
        C2_ImageBucket bucket = bucketId == null ? null : buckets.get(bucketId);
        // Returns the bucket's own list, so changes to it show up in later getImageBuckets results
        // until the next refresh.
        return bucket == null ? null : bucket.imageList;
    }
}
