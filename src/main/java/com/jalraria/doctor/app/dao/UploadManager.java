/*
 * Runs image and voice uploads through a single shared manager. Each upload runs inside a
 * RequestTask. It records the item's guid in a map while the upload is in progress, sends the
 * file, sets the send status to 0 on success or 2 on failure, saves the item through DBHelper and
 * returns it. The RequestTask is built with responseCallback, which forwards items of types 1 to 5
 * to every registered UploadItemCallback. Images may first be downsampled and recompressed into
 * the cache directory.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadItemCallback;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.FileSizeUtils;
import com.jalraria.doctor.task.RequestTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UploadManager {

	/**
	 * volatile makes sure the double-checked locking in getInstance publishes a fully built
	 * instance.
	 */
	private volatile static UploadManager instance;

	public static UploadManager getInstance() {
		if (instance == null) {
			synchronized (UploadManager.class) {
				if (instance == null) {
					instance = new UploadManager();
				}
			}
		}
		return instance;
	}

	private List<UploadItem> uploadItems = new ArrayList<>();
	/**
	 * Holds the guids of image uploads in progress, with each key mapped to itself.
	 */
	private HashMap<String, String> uploadingGuids = new HashMap<>();
	/**
	 * Holds the guids of voice uploads in progress, filled and cleared by uploadMedia.
	 */
	private HashMap<String, String> uploadingTypeGuids = new HashMap<>();

	/**
	 * Public and unsynchronized; callers add and remove callbacks directly, and notifyListeners
	 * calls them in list order.
	 */
	public List<UploadItemCallback> listeners = new ArrayList<>();

	/**
	 * Files up to 1.2 MB (1,258,291 bytes) are returned unchanged. Larger ones are decoded at a
	 * quarter of their width and height in RGB_565, then written as JPEG to the cache at
	 * upload_img plus the guid plus ".jpg". Returns null when decoding or writing fails.
	 */
	private String compressImage(Context context, String localPath, String localGuid) {
		String compressPath = CommonUtils.getCachePath(context) + "/upload_img" + localGuid + ".jpg";
		if (FileSizeUtils.getFileSize(new File(localPath)) > 1024 * 1024 * 1.2) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			opts.inTempStorage = new byte[1024 * 1024 * 1];
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
			if (bitmap == null) {
				return null;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 90;
			FileOutputStream out = null;
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// The size is counted in whole KB against 1228.8 KB. For example, 1300 KB at
				// quality 100 is recompressed at 90, then at 80 and so on until it fits.
				while (baos.toByteArray().length / 1024 > 1024 * 1.2) { // 循环判断如果压缩后图片是否大于1.2mb,大于继续压缩
					baos.reset();// 重置baos即清空baos
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 10;// 每次都减少10

				}
				out = new FileOutputStream(new File(compressPath));
				out.write(baos.toByteArray());
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				compressPath = null;
			} finally {
				bitmap.recycle();
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {}
				}
			}
			// The EXIF copy runs even when compressPath is null, and any error is ignored, so
			// missing metadata never fails the upload.
			try {
				BitmapUtil.copyExifAttributes(localPath, compressPath);
			} catch (Exception e) {}
		} else {
			return localPath;
		}

		return compressPath;
	}

	private ResponseResultInterface responseCallback = new ResponseResultInterface() {

		@Override
		public void OnResponseResults(int type, Object obj) {
			UploadItem data = new UploadItem();
			switch (type) {
			// Type 1 comes from uploadImage, and types 2 to 5 come from uploadMedia's upload type.
			// Each casts the result to UploadItem and notifies the listeners; any other type is
			// ignored.
			case 1:
				data = (UploadItem) obj;
				notifyListeners(data);
				break;
			case 2:
				data = (UploadItem) obj;
				notifyListeners(data);
				break;
			case 3:
				data = (UploadItem) obj;
				notifyListeners(data);
				break;
			case 4:
				data = (UploadItem) obj;
				notifyListeners(data);
				break;
			case 5:
				data = (UploadItem) obj;
				notifyListeners(data);
				break;

			default:
				break;
			}
		}
	};

	private void notifyListeners(UploadItem data) {
		for (int i = 0; i < listeners.size(); i++) {
			UploadItemCallback c = listeners.get(i);
			c.onUploadItem(data);
		}
		
	}

    /**
     * Returns the live map rather than a copy, so callers see guids appear and disappear as
     * uploads start and finish.
     */
    public HashMap<String, String> getUploadingGuids() {
        return uploadingGuids;
    }

    public HashMap<String, String> getUploadingTypeGuids() {
        return uploadingTypeGuids;
    }

    public void uploadImage(final Context context,final String userguid, final UploadItem item, final UploadProgressListener listener, final boolean compress) {
		new RequestTask(context, 1, responseCallback) {
			@Override
			public Object executeRunnableRequestData() {
			    // The guid is marked as uploading before compression, so it is also listed while
			    // the image is compressing.
			    uploadingGuids.put(item.getGuid(), item.getGuid());
			    if (compress) {
		            // 压缩图片
		            String compressPath = compressImage(context, item.getLocalfilepath(), item.getGuid());
		            // When compression returns null, the path becomes "", which is then passed to
		            // the uploader.
		            item.setLocalfilepath(TextUtils.isEmpty(compressPath) ? "" : compressPath);
			    }
			    // 上传图片
                String success = CustomerImageUploader.uploadStudyImage(context, userguid,
                        item.getCustomerid(), item.getLocalfilepath(), item.getGuid(), listener);
                // The uploader signals failure with an empty or null string.
                if (TextUtils.isEmpty(success)) {
                    // 失败
                    item.setLocalsendstatus(2);
                } else {
                    item.setLocalsendstatus(0);
                }
                // 获取sqlite对象
                DBHelper sqLiteDatabase = DBHelper.getInstance(context);
                sqLiteDatabase.addUploadItem(item);
                // The guid is removed only after the database save, so the item is stored before
                // it leaves the in-progress map.
                uploadingGuids.remove(item.getGuid());
				return item;
			}
		};
	}

    public void uploadMedia(final Context context, final UploadItem item, final UploadProgressListener listener) {
    	// The RequestTask type equals the upload type, so responseCallback takes the matching case
    	// 2 to 5.
    	new RequestTask(context, item.getUploadtype(), responseCallback) {
			@Override
			public Object executeRunnableRequestData() {
			    uploadingTypeGuids.put(item.getGuid(), item.getGuid());
			    int uploadType = item.getUploadtype();
			    String uploadTypeName = "";
			    String commenttype = "";
			    // Types outside 2 to 5 leave both the name and the comment type empty, and the
			    // upload is still attempted.
			    switch (uploadType) {
			    case 2:
			        uploadTypeName = "处置语音";
			        commenttype = "t_study";
			        break;
			    case 3:
			        uploadTypeName = "病历语音";
			        commenttype = "t_mediarecord";
			        break;
			    case 4:
			        uploadTypeName = "回访语音";
			        commenttype = "t_visit";
			        break;
			    case 5:
			        uploadTypeName = "咨询语音";
			        commenttype = "t_faceconsult";
			        break;
			    }
			    item.setUploadtypename(uploadTypeName);
                // The item is saved before the upload starts and saved again afterwards with its
                // final send status.
                DBHelper.getInstance(context).addUploadItem(item);
                // 开始上传
                boolean result = FileUploader.uploadRecording(item.getLocalfilepath(), uploadTypeName, null, 
                        item.getGuid(), commenttype, item.getCustomerid(),
                        null, null);
                if (!result) {
                    // 上传失败
                    item.setLocalsendstatus(2);
                } else {
                    // 上传成功
                    item.setLocalsendstatus(0);
                }
                // 获取sqlite对象
                DBHelper sqLiteDatabase = DBHelper.getInstance(context);
                sqLiteDatabase.addUploadItem(item);
                uploadingTypeGuids.remove(item.getGuid());
				return item;
			}
		};
    }

    public void uploadVoice(Context context, String fileName, String customerid,
            String recordguid, String faceconsultguid, long duration,
            int uploadtype) {
        // The item id is parsed from the file name with parseLongSafe. The upload type passed in
        // picks the name and comment type in uploadMedia.
        UploadItem item = new UploadItem(CommonUtils.parseLongSafe(fileName), customerid, recordguid, faceconsultguid,
                Integer.valueOf(1), CommonUtils.formatDateTime(new Date()), fileName,
                Integer.valueOf(uploadtype), "语音", "video",
                duration, 2);
        // Uses the application context and no progress listener, so progress is not reported for
        // voice uploads.
        uploadMedia(MyApplication.getInstance().getApplicationContext(), item, null);
    }
}
