/*
 * Stores and looks up the app's chat conversations, chat messages, voice-message play flags,
 * upload tasks, video records and medicine catalogue through greenDAO DAOs. One instance is built
 * when the class loads, and getInstance fetches the DAOs from MyApplication's DaoSession on every
 * call. Until getInstance has run, the DAO fields are null, and the methods that check them do
 * nothing or return an empty list or null. The data methods are synchronized on that one instance,
 * so one of them can safely call another, as the query-then-prune and delete-then-insert paths do.
 * Chat lookups usually match Clinicid against either the logged-in user's id from UserSession or
 * the id passed in.
 */
package com.jalraria.doctor.app.sql;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.Medicine;
import com.jalraria.doctor.app.dao.MedicineDao;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.MessageContent;
import com.jalraria.doctor.im.entry.VoiceMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The constructor is private, so getInstance is the only way in, and every caller shares the same
 * DAO fields.
 */
public class DBHelper {
	private final static String TAG = "DBHelper";
	/**
	 * Holds the application context from the first getInstance call; because it is set only while
	 * null, contexts passed later are ignored here. deleSQL uses it to reach the DaoMaster.
	 */
	private static Context mContext;
	// 总数据库
	private ChatItemDao chatitemDao;
	private ChatMessageItemDao chatmsgitemDao;
	private VideoRecordDao videorecordDao;
	private UploadItemDao uploadItemDao;
	private VoiceItemDao voiceItemDao;
	private MedicineDao medicineDao;
	/**
	 * Created eagerly at class load with null DAO fields; getInstance fills them in.
	 */
	private static DBHelper instance = new DBHelper();

	private DBHelper() {

	}

	/**
	 * 返回单一实例
	 */
	public static DBHelper getInstance(Context context) {
		if (mContext == null) {
			// Keeping the application context rather than the caller's stops a short-lived
			// component from being held by this static field.
			mContext = context.getApplicationContext();
		}
		// This runs on every call, so each call reassigns all six DAO fields from the session
		// MyApplication returns for the context given now, not the stored one.
		DaoSession daoSession = MyApplication.getDaoSession(context);

		instance.chatitemDao = daoSession.getChatItemDao();
		instance.chatmsgitemDao = daoSession.getChatMessageItemDao();
		instance.videorecordDao = daoSession.getVideoRecordDao();
		instance.uploadItemDao = daoSession.getUploadItemDao();
		instance.voiceItemDao = daoSession.getVoiceItemDao();
		instance.medicineDao = daoSession.getMedicineDao();


		return instance;
	}

	/**
	 * 往数据库中写入
	 */
	public synchronized void addChatItem(ChatItem item) {
		// insertOrReplace keys on the entity's primary key, so a row with the same key is
		// overwritten. A null item, or a call before getInstance, is a silent no-op.
		if (item != null && chatitemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			chatitemDao.insertOrReplace(item);
		}
	}

	public synchronized void addChatItemList(List<ChatItem> items) {
		// An empty list is skipped, so no empty transaction runs. The row count is logged after
		// the batch commits.
		if (items != null && items.size() > 0 && chatitemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			chatitemDao.insertOrReplaceInTx(items);
			Logger.error("chatitemDao 行数：" + chatitemDao.count());
		}
	}

	public synchronized void addChatMsgitem(ChatMessageItem item) {
		if (item != null && chatmsgitemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			chatmsgitemDao.insertOrReplace(item);
		}
	}

	public synchronized void addChatMsgitemList(List<ChatMessageItem> items) {
		if (items != null && items.size() > 0 && chatmsgitemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			chatmsgitemDao.insertOrReplaceInTx(items);
			// The check runs only after a batch insert. The updatetime of the batch's first item
			// is the reference for the cleanup cutoff, so the order of the list decides how much
			// is removed.
			if (chatmsgitemDao.count() > 1000) { // 消息超过1000条时做一次清理
				DeleteMoreChatMessageItem(items.get(0).getUpdatetime());
			}
		}
	}

	/**
	 * @param strTime
	 *            清理数据时的服务器参照时间
	 */

	private void DeleteMoreChatMessageItem(String strTime) {
		// A null or empty reference time deletes nothing.
		if (TextUtils.isEmpty(strTime))
			return;
		if (chatmsgitemDao != null) {

			// The reference time is moved back by a fixed offset in milliseconds before it
			// becomes the cutoff; rows whose Updatetime is at or before that cutoff are deleted.
			strTime = CommonUtils.formatTimestamp(CommonUtils.parseDateTime(
					strTime).getTime() - 813934592L);
			QueryBuilder<ChatMessageItem> queryBuilder = chatmsgitemDao
					.queryBuilder();
			// Updatetime is compared as stored text, so the cutoff from formatTimestamp must share
			// the stored format for text order to follow time order.
			queryBuilder.where(ChatMessageItemDao.Properties.Updatetime.le(strTime));
			// The list is fetched only to see whether any row matches; the delete then runs the
			// same where clause in SQL. Entities already loaded by the DAO stay in its cache.
			List<ChatMessageItem> deltelst = queryBuilder.list();
			if (deltelst != null && deltelst.size() > 0) {
				queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
				Logger.error("删除后  chatmsgitemDao 行数："
					+ chatmsgitemDao.count());
			}

		}
	}

	public synchronized void addVoiceItem(VoiceItem item) {
		if (item != null && voiceItemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			voiceItemDao.insertOrReplace(item);
		}
	}

	/**
	 * This check has no size test, so an empty list still runs an insert transaction and logs the
	 * count.
	 */
	public synchronized void addVoiceItemList(List<VoiceItem> items) {
		if (items != null && voiceItemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			voiceItemDao.insertOrReplaceInTx(items);
			Logger.error("voiceItemDao 行数：" + voiceItemDao.count());
		}
	}

	public synchronized void addUploadItem(UploadItem item) {
		if (item != null && uploadItemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			uploadItemDao.insertOrReplace(item);
			// The row count is logged after each single insert.
			Logger.errorTagged(TAG, "uploadItemDao 行数：" + uploadItemDao.count());
		}
	}

	public synchronized void addUploadItemList(List<UploadItem> items) {
		if (items != null && items.size() > 0 && uploadItemDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			uploadItemDao.insertOrReplaceInTx(items);
			Logger.errorTagged(TAG, "uploadItemDao 行数：" + uploadItemDao.count());
		}
	}
	
	public synchronized void addMedicineItem(Medicine item) {
		if (item != null && medicineDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			medicineDao.insertOrReplace(item);
		}
	}

	public synchronized void addMedicineItemList(List<Medicine> items) {
		if (items != null && items.size() != 0 && medicineDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			medicineDao.insertOrReplaceInTx(items);
			Logger.error("medicineDao 行数：" + medicineDao.count());
		}
	}

	public synchronized void deleteUploadItem(String clinicId,
			String customerId, int uploadType, String guid) {
		// uploadType is an int and needs no emptiness check. A row is deleted only when all four
		// columns match.
		if (!TextUtils.isEmpty(clinicId)
				&& !TextUtils.isEmpty(customerId)
				&& !TextUtils.isEmpty(guid) && uploadItemDao != null) {
			QueryBuilder queryBuilder = uploadItemDao.queryBuilder();
			queryBuilder.where(UploadItemDao.Properties.Clinicid.eq(clinicId),
					UploadItemDao.Properties.Customerid.eq(customerId),
					UploadItemDao.Properties.Uploadtype.eq(uploadType),
					UploadItemDao.Properties.Guid.eq(guid));
			List lst = queryBuilder.list();
			// When nothing matches, it returns before building a delete.
			if (lst.size() == 0) {
				return;
			}
			queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	public synchronized void deleteUploadItem(UploadItem item) {
		if (item != null && uploadItemDao != null) {
			Logger.errorTagged(TAG, "删除前  uploadItemDao 行数：" + uploadItemDao.count());
			// Deletes by the entity's primary key; the counts before and after show whether a row
			// went away.
			uploadItemDao.delete(item);
			Logger.errorTagged(TAG, "删除后  uploadItemDao 行数：" + uploadItemDao.count());
		}
	}

	public synchronized void deleteUploadItemList(List<UploadItem> items) {
		if (items != null && items.size() > 0 && uploadItemDao != null) {
			Logger.errorTagged(TAG, "删除前  uploadItemDao 行数：" + uploadItemDao.count());
			uploadItemDao.deleteInTx(items);
			Logger.errorTagged(TAG, "删除后  uploadItemDao 行数：" + uploadItemDao.count());
		}
	}

	public synchronized void updateDownload(VideoRecord item) {
		if (item != null && videorecordDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			videorecordDao.insertOrReplace(item);
		}
	}

	/**
	 * Before getInstance this returns an empty list rather than null.
	 */
	public synchronized List<VideoRecord> queryAllVideo() {
		if (videorecordDao != null) {
			return videorecordDao.loadAll();
		}
		return new ArrayList<VideoRecord>();

	}

	/**
	 * 通过myid查询视频记录
	 * */
	public synchronized List<VideoRecord> queryAllVideobyUserid(String myid) {
		if (!TextUtils.isEmpty(myid) && videorecordDao != null) {
			QueryBuilder queryBuilder = videorecordDao.queryBuilder();
			queryBuilder.where(VideoRecordDao.Properties.Userid.eq(myid));
			return queryBuilder.list();
		}
		// Unlike queryAllVideo, this returns null for an empty id or a missing DAO, so callers
		// must check for null.
		return null;
	}

	public synchronized void addVideoRecord(VideoRecord item) {
		if (item != null && videorecordDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			videorecordDao.insertOrReplace(item);
		}
	}

	public synchronized void addVideoRecords(List<VideoRecord> items) {
		if (items != null && items.size() > 0 && videorecordDao != null) {
			// 判断 如果 存在 ，更新。。 不在，写入;。。 有很多种方法。。。
			videorecordDao.insertOrReplaceInTx(items);
		}
	}

	public synchronized void deleteVideoRecord(VideoRecord item) {
		if (item != null && videorecordDao != null) {
			Logger.error("删除前  videorecordDao 行数：" + videorecordDao.count());
			videorecordDao.delete(item);
			Logger.error("删除后  videorecordDao 行数：" + videorecordDao.count());
		}
	}

	public synchronized void deleteVideoRecordList(List<VideoRecord> items) {
		if (items != null && items.size() > 0 && videorecordDao != null) {
			Logger.error("删除前  videorecordDao 行数：" + videorecordDao.count());
			videorecordDao.deleteInTx(items);
			Logger.error("删除后  videorecordDao 行数：" + videorecordDao.count());
		}
	}

	/**
	 * Deletes every conversation row for openId whose Clinicid is either the session user's id or
	 * ClinicId. writeChatItemList uses it to clear old rows before it re-inserts.
	 */
	public synchronized void deleteChatItem(String ClinicId, String openId) {
		if (!TextUtils.isEmpty(openId)
				&& !TextUtils.isEmpty(ClinicId) && chatitemDao != null) {
			QueryBuilder queryBuilder = chatitemDao.queryBuilder();
			queryBuilder.where(
					ChatItemDao.Properties.Openid.eq(openId),
					queryBuilder.or(
							ChatItemDao.Properties.Clinicid.eq(UserSession
									.getUserInfo().getUserid()),
							ChatItemDao.Properties.Clinicid.eq(ClinicId)));

			List lst = queryBuilder.list();
			if (lst == null || lst.size() == 0) {
				return;
			}
			queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
	
	public synchronized void deleteChatMessageItem(String openId) {
		if (!TextUtils.isEmpty(openId) && chatmsgitemDao != null) {
			QueryBuilder queryBuilder =chatmsgitemDao.queryBuilder();
			// Matches messages in either direction with the peer, in every clinic.
			queryBuilder.where(queryBuilder.or(
					ChatMessageItemDao.Properties.Fromopenid.eq(openId),
					ChatMessageItemDao.Properties.Toopenid.eq(openId)));

		 	if (queryBuilder.list().size() == 0) {
				return;
			}
			queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	public synchronized UploadItem queryUploadItem(String clinicId,
			String customerId, int uploadType, String guid) {

		if (!TextUtils.isEmpty(clinicId)
				&& !TextUtils.isEmpty(customerId)
				&& !TextUtils.isEmpty(guid) && uploadItemDao != null) {
			QueryBuilder queryBuilder = uploadItemDao.queryBuilder();
			queryBuilder.where(UploadItemDao.Properties.Clinicid.eq(clinicId),
					UploadItemDao.Properties.Customerid.eq(customerId),
					UploadItemDao.Properties.Uploadtype.eq(uploadType),
					UploadItemDao.Properties.Guid.eq(guid));

			// Each list() call runs the query again. Only the first matching row is looked at.
			if (queryBuilder.list().size() > 0) {
				UploadItem item = (UploadItem) queryBuilder.list().get(0);
				// If that upload's local file is gone from disk, the row is deleted and null
				// returned. An empty path counts as present, because isHasDel returns false for
				// it.
				if (isHasDel(item.getLocalfilepath())) {
					queryBuilder.list().remove(item);
					this.deleteUploadItem(item);
					return null;
				} else {
					return (UploadItem) queryBuilder.list().get(0);
				}
			} else {
				return null;
			}

		}
		return null;
	}

	public synchronized VideoRecord queryVideoById(String vid) {
		if (!TextUtils.isEmpty(vid) && videorecordDao != null) {
			QueryBuilder queryBuilder = videorecordDao.queryBuilder();
			queryBuilder.where(VideoRecordDao.Properties.Identity.eq(vid));
			// unique() expects at most one row with this Identity and gives null when there is
			// none.
			return (VideoRecord) queryBuilder.unique();
		} else {
			return null;
		}

	}

	/**
	 * 通过视频id和myid查询视频
	 * */
	public synchronized VideoRecord queryVideoByidAndUserid(String vid,
			String myid) {
		if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(myid)
				&& videorecordDao != null) {
			QueryBuilder queryBuilder = videorecordDao.queryBuilder();
			// The two where calls are ANDed, so the record must match both the video id and the
			// user id.
			queryBuilder.where(VideoRecordDao.Properties.Identity.eq(vid));
			queryBuilder.where(VideoRecordDao.Properties.Userid.eq(myid));
			if (queryBuilder.list().size() > 0) {
				VideoRecord vr = (VideoRecord) queryBuilder.list().get(0);
				return vr;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Passes a fixed page size of 20 and msgtype -1, so no message-type filter is applied.
	 */
	public synchronized List<ChatMessageItem> queryChatMsg(String myClinicId,
			String openid, String updateTimeStartStr, String startid,
			String updateTimeEndStr, String endid, int countPerRequest) {
		return queryChatMsg(myClinicId, openid, updateTimeStartStr, startid,
				updateTimeEndStr, endid, 20, -1);
	}

	public synchronized List<ChatMessageItem> queryChatMsg(String myClinicId,
			String openid, String updateTimeStartStr, String startid,
			String updateTimeEndStr, String endid, int countPerRequest,
			int msgtype) {

		// startid and endid must be non-empty to get this far, so the Msgid bounds below are
		// always applied.
		if (!TextUtils.isEmpty(myClinicId)
				&& !TextUtils.isEmpty(openid)
				&& !TextUtils.isEmpty(startid)
				&& !TextUtils.isEmpty(endid)
				&& chatmsgitemDao != null) {
			QueryBuilder queryBuilder = chatmsgitemDao.queryBuilder();
			// The window is: Clinicid equal to the session user or myClinicId; the peer as sender
			// or receiver; Updatetime between the start and end strings, both ends included; Msgid
			// between startid and endid, both ends included. All comparisons are on stored
			// strings.
			queryBuilder
					.where(queryBuilder.or(
							ChatMessageItemDao.Properties.Clinicid.eq(UserSession
									.getUserInfo().getUserid()),
							ChatMessageItemDao.Properties.Clinicid
									.eq(myClinicId)));// 先按诊所筛选筛选
			queryBuilder.where(queryBuilder.or(
					ChatMessageItemDao.Properties.Fromopenid.eq(openid),
					ChatMessageItemDao.Properties.Toopenid.eq(openid)));// 在按
																		// 对方筛选
			queryBuilder.where(ChatMessageItemDao.Properties.Updatetime
					.ge(updateTimeStartStr));// 再按 时间筛选

			if (!TextUtils.isEmpty(startid))
				queryBuilder.where(ChatMessageItemDao.Properties.Msgid
						.ge(startid));// 最后按 id 筛选

			queryBuilder.where(ChatMessageItemDao.Properties.Updatetime
					.le(updateTimeEndStr));// 再按 时间筛选

			if (!TextUtils.isEmpty(endid))
				queryBuilder.where(ChatMessageItemDao.Properties.Msgid
						.le(endid));// 最后按 id 筛选

			// -1 means every type. Any other value also requires openidtype 1.
			if (msgtype != -1) {// 增加一维筛选
				queryBuilder.where(ChatMessageItemDao.Properties.Msgcode
						.eq(msgtype));
				queryBuilder
						.where(ChatMessageItemDao.Properties.openidtype.eq(1));
			}
			// Sorted newest first, with Msgid breaking ties on equal Updatetime, then cut to
			// countPerRequest. For example, 50 matches with a count of 20 returns the 20 newest.
			queryBuilder.orderDesc(ChatMessageItemDao.Properties.Updatetime,ChatMessageItemDao.Properties.Msgid);
			queryBuilder.offset(0);
			queryBuilder.limit(countPerRequest);
			List<ChatMessageItem> lst = queryBuilder.list();
			if (lst != null) {
				for (ChatMessageItem item : lst) {
					// A message still in status 1 whose updatetime is more than one minute before
					// now is set to 2 and saved through addChatMsgitem, which re-enters the same
					// lock. The returned list holds these same objects, so the caller sees the new
					// status.
					if (item.getLocalsendstatus() != null
							&& item.getLocalsendstatus() == 1
							&& !CommonUtils
									.isWithinOneMinute(CommonUtils
											.parseDateTime(item
													.getUpdatetime()),
											new Date())) {
						// 把正在发送和正在传送变成失败状态
						item.setLocalsendstatus(2);
						addChatMsgitem(item);
					}

				}
			}

			return lst;
		} else {
			return new ArrayList<ChatMessageItem>();
		}
	}

	public synchronized List<ChatMessageItem> queryChatFaileMsg(
			String myClinicId, String openid, String updateTimeStartStr,
			int countPerRequest, int msgtype, boolean isSelfIncluded) {

		// myClinicId only gates the call; the rows below are not filtered by Clinicid.
		if (TextUtils.isEmpty(myClinicId)
				|| TextUtils.isEmpty(openid)
				|| chatmsgitemDao == null) {
			return new ArrayList<ChatMessageItem>();
		}

		QueryBuilder queryBuilder = chatmsgitemDao.queryBuilder();
		
		queryBuilder.where(queryBuilder.or(
				ChatMessageItemDao.Properties.Fromopenid.eq(openid),
				ChatMessageItemDao.Properties.Toopenid.eq(openid)));// 在按 对方筛选


		if (!TextUtils.isEmpty(updateTimeStartStr)) {
			// When a start time is given, isSelfIncluded picks le, which keeps a message at
			// exactly that time, over lt, which skips it. With no start time there is no time
			// bound.
			if (isSelfIncluded == true) {
				queryBuilder.where(ChatMessageItemDao.Properties.Updatetime
						.le(updateTimeStartStr));// 再按 时间筛选
			} else {
				queryBuilder.where(ChatMessageItemDao.Properties.Updatetime
						.lt(updateTimeStartStr));// 再按 时间筛选
			}
		}

		queryBuilder
				.where(ChatMessageItemDao.Properties.Localsendstatus
						.eq("2"));// 只取发送失败的

		if (msgtype != -1) {// 增加一维筛选
			queryBuilder.where(ChatMessageItemDao.Properties.Msgcode
					.eq(msgtype));
			queryBuilder.where(ChatMessageItemDao.Properties.openidtype.eq(1));
		}
		queryBuilder.orderDesc(ChatMessageItemDao.Properties.Updatetime,ChatMessageItemDao.Properties.Msgid);
		queryBuilder.offset(0);
		// A countPerRequest of -1 leaves the result unlimited.
		if (countPerRequest != -1) {
			queryBuilder.limit(countPerRequest);
		}
		List<ChatMessageItem> lst = queryBuilder.list();
		return lst;

	}

	public synchronized void setChatMsgItemIsRead(ChatMessageItem item) {
		// update needs a row that already exists for the entity's key. Items with an empty msgid
		// are ignored.
		if (item != null && !TextUtils.isEmpty(item.getMsgid())
				&& chatmsgitemDao != null) {
			chatmsgitemDao.update(item);
		}
	}

	private boolean isHasDel(String filePath) {
		// Returns true only for a non-empty path whose file does not exist, so entries with no
		// path are never pruned.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File saveFile = new File(filePath);
		return !saveFile.exists();
	}

	public synchronized List<UploadItem> queryUploadItemList(String clinicId,
			String customerId, int uploadType) {
		// Returns the uploads for one clinic, customer and type, after deleting rows whose local
		// file has vanished. Any exception yields an empty list.
		if (!TextUtils.isEmpty(clinicId)
				&& !TextUtils.isEmpty(customerId)
				&& uploadItemDao != null) {
			QueryBuilder queryBuilder = uploadItemDao.queryBuilder();
			queryBuilder.where(UploadItemDao.Properties.Clinicid.eq(clinicId),
					UploadItemDao.Properties.Customerid.eq(customerId),
					UploadItemDao.Properties.Uploadtype.eq(uploadType));
			try {
				if (queryBuilder.list().size() > 0) {
					for (Object o : queryBuilder.list()) {
						UploadItem item = (UploadItem) o;
						if (isHasDel(item.getLocalfilepath())) {
							queryBuilder.list().remove(item);
							this.deleteUploadItem(item);
						}
					}
					// list() runs the query again after the deletions, so rows pruned in the loop
					// are not returned.
					return queryBuilder.list();
				} else {
					return new ArrayList<UploadItem>();
				}
			} catch (Exception e) {
				return new ArrayList<UploadItem>();
			}
		}
		return new ArrayList<UploadItem>();
	}

	public synchronized List<UploadItem> queryUploadItemList(String clinicId,
			int uploadType) {
		// Same pruning as the three-key overload but across all customers, and without the try
		// block, so database errors reach the caller.
		if (!TextUtils.isEmpty(clinicId) && uploadItemDao != null) {
			QueryBuilder queryBuilder = uploadItemDao.queryBuilder();
			queryBuilder.where(UploadItemDao.Properties.Clinicid.eq(clinicId),
					UploadItemDao.Properties.Uploadtype.eq(uploadType));

			if (queryBuilder.list().size() > 0) {
				for (Object o : queryBuilder.list()) {
					UploadItem item = (UploadItem) o;
					if (isHasDel(item.getLocalfilepath())) {
						queryBuilder.list().remove(item);
						this.deleteUploadItem(item);
					}
				}
				return queryBuilder.list();
			} else {
				return new ArrayList<UploadItem>();
			}
		}
		return new ArrayList<UploadItem>();
	}

	public synchronized ChatMessageItem queryChatMsg(String myClinicId,
			String msgid) {

		if (!TextUtils.isEmpty(myClinicId)
				&& !TextUtils.isEmpty(msgid) && chatmsgitemDao != null) {
			QueryBuilder queryBuilder = chatmsgitemDao.queryBuilder();
			queryBuilder
					.where(queryBuilder.or(
							ChatMessageItemDao.Properties.Clinicid.eq(UserSession
									.getUserInfo().getUserid()),
							ChatMessageItemDao.Properties.Clinicid
									.eq(myClinicId)));
			queryBuilder
					.where(ChatMessageItemDao.Properties.Msgid.eq(msgid));

			// Returns the first message with this msgid under either clinic id, or null.
			if (queryBuilder.list().size() > 0) {
				ChatMessageItem item = (ChatMessageItem) queryBuilder.list().get(0);
				return item;
			}
		}
		return null;
	}

	/**
	 * Gives the Updatetime of the newest failed message with the peer, or an empty string when
	 * there is none or the input is invalid. The limit does not change which row comes first.
	 */
	public synchronized String getMaxChatFaileUpdatetime(String myClinicId,
			String openid, int countPerRequest) {

		if (TextUtils.isEmpty(myClinicId)
				|| TextUtils.isEmpty(openid) || chatmsgitemDao == null) {
			return "";
		}

		QueryBuilder queryBuilder = chatmsgitemDao.queryBuilder();
		queryBuilder.where(queryBuilder.or(
				ChatMessageItemDao.Properties.Fromopenid.eq(openid),
				ChatMessageItemDao.Properties.Toopenid.eq(openid)));// 在按 对方筛选
		queryBuilder
				.where(ChatMessageItemDao.Properties.Localsendstatus
						.eq("2"));// 只取发送失败的

		queryBuilder.orderDesc(ChatMessageItemDao.Properties.Updatetime,ChatMessageItemDao.Properties.Msgid);
		queryBuilder.offset(0);
		queryBuilder.limit(countPerRequest);
		List<ChatMessageItem> lst = queryBuilder.list();
		if (lst != null && lst.size() > 0) {
			return lst.get(0).getUpdatetime();
		}
		return "";
	}

	public synchronized List<ChatItem> queryChatItemByClinicid(
			String CurrentUserid, int page, int pageSize) {
		List<ChatItem> queryLst = new ArrayList<ChatItem>();
		if (!TextUtils.isEmpty(CurrentUserid) && chatitemDao != null) {
			// Pages through conversations. For example, page 2 with pageSize 20 skips 20 rows and
			// returns rows 21–40 by newest Updatetime. page starts at 1.
			QueryBuilder queryBuilder = chatitemDao.queryBuilder();
			// This hash of the session user's id is the Openid the where clause matches alongside
			// both clinic ids; it is queried again below.
			String group_uid=CommonUtils.md5Hex(UserSession.getUserInfo().getUserid());
			queryBuilder.where(queryBuilder.or(
					ChatItemDao.Properties.Clinicid.eq(UserSession
							.getUserInfo().getUserid()),
					ChatItemDao.Properties.Clinicid.eq(CurrentUserid),
					ChatItemDao.Properties.Openid.eq(group_uid)));
			queryBuilder.orderDesc(ChatItemDao.Properties.Updatetime);
			queryBuilder.offset((page - 1) * pageSize);
			queryBuilder.limit(pageSize);
			List<ChatItem> queryList = queryBuilder.list();
			if (queryList != null && queryList.size() > 0) {
//				此处广播和系统会话是强插入，而需要在query时的排序需求
				if (page == 1&& queryList.size()>=pageSize) {
					ChatItem chatItem = queryChatItemByopenid(CurrentUserid,
							UserSession.getUserInfo().getUserid());
					ChatItem chatItem2 = queryChatItemByopenid(CurrentUserid,
							CurrentUserid);
					ChatItem chatItem3 = queryChatItemByopenid(CurrentUserid,
							CommonUtils.md5Hex(CurrentUserid + "1"));


					ChatItem chatItem4 = queryChatItemByopenid(CurrentUserid,
							group_uid);
					if (chatItem4 != null) {
						queryLst.add(chatItem4);// 没数据可以不显示
					}
					if (chatItem != null) {
						queryLst.add(chatItem);// 没数据可以不显示
					}
					if (chatItem3 != null) {
						queryLst.add(chatItem3);// 没数据可以不显示
					}
					if (chatItem2 != null) {
						queryLst.add(chatItem2);// 没数据可以不显示
					}

				}
				if (queryList.size() > 0) {
					queryLst.addAll(queryList);
				}
			}
		}
		return queryLst;
	}
	/**
	 * @param openId  用户康复id/广播id/系统会话id
	 */
	public synchronized ChatItem queryChatItemByopenid(String clinicid,
			String openId) {
		// Empty ids or a missing DAO give null rather than a query.
		if (TextUtils.isEmpty(clinicid)
				|| TextUtils.isEmpty(openId) || chatitemDao == null) {
			return null;

		}
		QueryBuilder queryBuilder = chatitemDao.queryBuilder();

		// The OR group for the clinic id is ANDed with the Openid match, and the first such row is
		// returned.
		queryBuilder.where(queryBuilder.or(
				ChatItemDao.Properties.Clinicid.eq(UserSession.getUserInfo()
						.getUserid()),
				ChatItemDao.Properties.Clinicid.eq(clinicid)), ChatItemDao.Properties.Openid
				.eq(openId));
		

		List<ChatItem> lst = queryBuilder.list();
		if (lst == null || lst.size() == 0) {
			return null;

		} else {
			return lst.get(0);
		}
	}

	public synchronized void setVoiceItemIsPlay(VoiceItem item) {
		if (item != null && !TextUtils.isEmpty(item.getMessageid())
				&& voiceItemDao != null) {
			// update writes back the play flag for an existing row; items with an empty message id
			// are skipped.
			voiceItemDao.update(item);
		}
	}

	public synchronized boolean getVoiceItemPlayStatue(String id) {
		// Returns the stored play flag, or false when there is no row, the input is invalid, or
		// the query throws.
		if (!TextUtils.isEmpty(id) && voiceItemDao != null) {
			try {
				QueryBuilder queryBuilder = voiceItemDao.queryBuilder();
				queryBuilder.where(VoiceItemDao.Properties.Messageid.eq(id));
				queryBuilder.orderDesc(VoiceItemDao.Properties.Messageid);
				queryBuilder.limit(1);
				List lst = queryBuilder.list();
				if (lst != null && lst.size() != 0) {
					return ((VoiceItem) lst.get(0)).getIsPlay();
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 查询语音消息的播放状态
	 */
	public synchronized SparseArray<Boolean> voiceExist(String id) {
		// An empty array means no record exists. Otherwise key 0 holds the play flag, so callers
		// can tell "not found" from "found but false".
		SparseArray<Boolean> result = new SparseArray<Boolean>();
		if (!TextUtils.isEmpty(id) && voiceItemDao != null) {
			try {
				QueryBuilder queryBuilder = voiceItemDao.queryBuilder();
				queryBuilder.where(VoiceItemDao.Properties.Messageid.eq(id));
				queryBuilder.orderDesc(VoiceItemDao.Properties.Messageid);
				queryBuilder.limit(1);
				List lst = queryBuilder.list();
				if (lst.size() > 0) {
					result.put(0, ((VoiceItem) lst.get(0)).getIsPlay());
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public synchronized List<String> getPlayedMsgids() {
		List<String> result = new ArrayList<String>();
		if (voiceItemDao == null)
			return result;
		// Collects the message id of every voice row, whatever its isPlay value.
		List<VoiceItem> lst = voiceItemDao.loadAll();
		if (lst != null) {
			for (int i = 0; i < lst.size(); i++) {
				result.add(lst.get(i).getMessageid());
			}
		}
		return result;
	}

	/**
	 * 保存已播放的语音消息状态
	 */
	public synchronized void saveVoicePlayState(List<CollegeMessage> messages) {
		if (messages != null && messages.size() > 0 && voiceItemDao != null) {
			// The loop walks a copy, so the caller's list is not iterated directly. Each element
			// is read as a Message to reach its content.
			List<CollegeMessage> copy = new ArrayList<CollegeMessage>();
			copy.addAll(messages);
			ArrayList<VoiceItem> playedItems = new ArrayList<VoiceItem>();
			for (int i = 0; i < copy.size(); i++) {
				VoiceItem item = new VoiceItem();
				Message message = copy.get(i);
				MessageContent content = message.getContent();
				// Only voice content marked played is stored, so a missing row means not played.
				// Nothing writes a false flag.
				if (content instanceof VoiceMessage && ((VoiceMessage) content).isPlay()) {
					item.setMessageid(message.getMessageid());
					item.setIsPlay(true);
					playedItems.add(item);
				}
			}
			if (playedItems.size() > 0) {
				voiceItemDao.insertOrReplaceInTx(playedItems);
			}
		}
	}

	public void deleSQL() {
		// Drops every table and creates them again, which erases all stored rows. It relies on
		// mContext, so getInstance must have been called first.
		DaoMaster.dropAllTables(MyApplication.getDaoMaster(mContext).getDatabase(), true);
		DaoMaster.createAllTables(MyApplication.getDaoMaster(mContext).getDatabase(), true);
	}

	public synchronized void setChatItemLastReadTime(String CurrentUserid,
			String openId, String lastreadtime) {
		if (!TextUtils.isEmpty(openId)
				&& !TextUtils.isEmpty(CurrentUserid)
				&& !TextUtils.isEmpty(lastreadtime)
				&& chatitemDao != null) {
			// With no logged-in user id, the clinic-id match cannot be built, so nothing changes.
			if (TextUtils.isEmpty(UserSession.getUserInfo()
					.getUserid())) {
				return;
			}

			try {
				QueryBuilder queryBuilder = chatitemDao.queryBuilder();
				queryBuilder.where(
						ChatItemDao.Properties.Openid.eq(openId),
						queryBuilder
								.or(ChatItemDao.Properties.Clinicid
										.eq(UserSession.getUserInfo()
												.getUserid()),
										ChatItemDao.Properties.Clinicid
												.eq(CurrentUserid)));

				List<ChatItem> chatItemList = queryBuilder.list();
				if (chatItemList != null && chatItemList.size() > 0) {
					// The first match gets the new read time, then all matching rows are deleted
					// and only that one is inserted again. Duplicate rows for this openId under
					// either clinic id end up as one row.
					ChatItem chatItem = (ChatItem) queryBuilder.list().get(0);
					if (chatItem != null) {
						chatItem.setLastreadtime(lastreadtime);
						queryBuilder.buildDelete()
								.executeDeleteWithoutDetachingEntities();
						addChatItem(chatItem);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public synchronized String getChatItemLastReadTime(String CurrentUserid,
			String openId) {
		if (!TextUtils.isEmpty(openId)
				&& !TextUtils.isEmpty(CurrentUserid)
				&& chatitemDao != null) {
			// Returns null when no row matches. It returns an empty string if the query throws,
			// and otherwise the stored value, which may itself be null.
			String lastreadtime = "";
			try {
				QueryBuilder queryBuilder = chatitemDao.queryBuilder();
				queryBuilder.where(
						ChatItemDao.Properties.Openid.eq(openId),
						queryBuilder
								.or(ChatItemDao.Properties.Clinicid
										.eq(UserSession.getUserInfo()
												.getUserid()),
										ChatItemDao.Properties.Clinicid
												.eq(CurrentUserid)));
				List lst = queryBuilder.list();
				if (lst == null || lst.size() == 0) {
					return null;
				}
				lastreadtime = ((ChatItem) lst.get(0)).getLastreadtime();
			} catch (Exception e) {
			}

			return lastreadtime;
		}
		return null;
	}

	public synchronized String getChatItemLastReadTime(String openId) {
		String lastreadtime = "";
		if (!TextUtils.isEmpty(openId) && chatitemDao != null) {
			try {
				QueryBuilder queryBuilder = chatitemDao.queryBuilder();
				queryBuilder.where(ChatItemDao.Properties.Openid.eq(openId));
				// The order by Lastreadtime descending with limit 1 means the loop sees at most
				// one row, so it just takes that row's read time.
				queryBuilder.orderDesc(ChatItemDao.Properties.Lastreadtime);
				queryBuilder.limit(1);
				List lst = queryBuilder.list();
				if (lst.size() == 0) {
					return null;
				}

				for (Object item : lst) {// 取最晚的已读时间
					if (TextUtils.isEmpty(lastreadtime)) {
						lastreadtime = ((ChatItem) item).getLastreadtime();
					} else if (CommonUtils.isStartAfter(
							((ChatItem) item).getLastreadtime(), lastreadtime)) {
						lastreadtime = ((ChatItem) item).getLastreadtime();
					}
				}
			} catch (Exception e) {
			}

			return lastreadtime;
		}
		return null;
	}

	public synchronized void writeChatItemList(List<ChatItem> chatitemlist,String clinicId) {

		// 批量写入list
		if (chatitemlist != null && chatitemlist.size() > 0 && chatitemDao != null) {
			// Each openId's old rows for clinicId or the session user are deleted first. The new
			// rows then replace them even if their primary keys differ.
			for(ChatItem chatItem:chatitemlist){
				deleteChatItem(clinicId, chatItem.getOpenid());//before insert ,delete old data in db
			}
			this.addChatItemList(chatitemlist);
		}
	}
	/**
	 * 查找该医生最后阅读的一条会话
	 */
	public synchronized ChatItem getClinicChatLastReadTime(
			String CurrentUserid) {
		if (!TextUtils.isEmpty(CurrentUserid) && chatitemDao != null) {

			try {
				QueryBuilder queryBuilder = chatitemDao.queryBuilder();
				// Returns the conversation with the greatest Lastreadtime across the session
				// user's id and CurrentUserid, or null on no match or error.
				queryBuilder
						.where(queryBuilder.or(
								ChatItemDao.Properties.Clinicid
										.eq(UserSession.getUserInfo()
												.getUserid()),
								ChatItemDao.Properties.Clinicid
										.eq(CurrentUserid)));
				queryBuilder
						.orderDesc(ChatItemDao.Properties.Lastreadtime);
				queryBuilder.limit(1);
				List<ChatItem> lst = queryBuilder.list();
				if (lst.size() == 0) {
					return null;
				}
				return lst.get(0);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 查找该诊所最后阅读的一条会话
	 */
	public synchronized ChatItem getUserChatLastReadTime(String clinicId) {
		if (!TextUtils.isEmpty(clinicId) && chatitemDao != null) {

			try {
				QueryBuilder queryBuilder = chatitemDao.queryBuilder();
				// Matches only the given clinic id, not the session user's id.
				queryBuilder.where(ChatItemDao.Properties.Clinicid.eq(clinicId));
				queryBuilder
						.orderDesc(ChatItemDao.Properties.Lastreadtime);
				queryBuilder.limit(1);
				List<ChatItem> lst = queryBuilder.list();
				if (lst.size() == 0) {
					return null;
				}
				return lst.get(0);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	/**
	 * 获取该诊所所有会话最后一条消息
	 */
	public synchronized ChatMessageItem getClinicLastMsg(
			String CurrentUserid) {
		if (!TextUtils.isEmpty(CurrentUserid)
				&& chatmsgitemDao != null) {

				// Filters on CurrentUserid alone, and has no try block, so query errors reach the
				// caller.
				QueryBuilder queryBuilder = chatmsgitemDao.queryBuilder();
				queryBuilder
				.where(ChatMessageItemDao.Properties.Clinicid.eq(CurrentUserid));
				queryBuilder
						.orderDesc(ChatMessageItemDao.Properties.Updatetime);
				queryBuilder.limit(1);
				List<ChatMessageItem> lst = queryBuilder.list();
				if (lst.size() == 0) {
					return null;
				}
				return lst.get(0);
		}
		return null;
	}

	public synchronized List<Medicine> getMedicineList(String letter, int pageIndex) {
		// Pages of 20 in id order, with pageIndex starting at 1. For example, pageIndex 3 gives
		// offset 40, which is rows 41–60. An empty page, invalid input or an error all return
		// null, never an empty list.
		if (!TextUtils.isEmpty(letter) && medicineDao != null && pageIndex >= 1) {
			try {
				QueryBuilder queryBuilder = medicineDao.queryBuilder();
				queryBuilder.where(MedicineDao.Properties.catogoryNameProperty.eq(letter));
				queryBuilder.orderAsc(MedicineDao.Properties.idProperty);
				queryBuilder.offset((pageIndex - 1) * 20).limit(20);
				List lst = queryBuilder.list();
				if (lst == null || lst.size() == 0) {
					return null;
				} else {
					return lst;
				}

			} catch (Exception e) {
				return null;
			}

		}
		return null;

	}

	public synchronized List<Medicine> getAllMedicineList(int page) {
		if (medicineDao != null && page >= 1) {
			try {
				// Same 20-row paging over the whole catalogue with no filter. A page past the end
				// returns null.
				QueryBuilder queryBuilder = medicineDao.queryBuilder();
				queryBuilder.orderAsc(MedicineDao.Properties.idProperty);
				queryBuilder.offset((page - 1) * 20).limit(20);
				List lst = queryBuilder.list();
				if (lst == null || lst.size() == 0) {
					return null;
				} else {
					return lst;
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public synchronized List<Medicine> getMedicineByName(String name, int page) {
		if (!TextUtils.isEmpty(name) && medicineDao != null && page >= 1) {
			try {
				QueryBuilder queryBuilder = medicineDao.queryBuilder();
				// The name is wrapped in % for a substring LIKE match, so any % or _ in the name
				// also acts as a wildcard.
				queryBuilder.where(MedicineDao.Properties.nameProperty.like("%" + name + "%"));
				queryBuilder.orderAsc(MedicineDao.Properties.idProperty);
				queryBuilder.offset((page - 1) * 20).limit(20);
				List lst = queryBuilder.list();
				if (lst == null || lst.size() == 0) {
					return null;
				} else {
					return lst;
				}

			} catch (Exception e) {
				return null;
			}

		}
		return null;

	}
}
