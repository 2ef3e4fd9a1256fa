/*
 * Runs the chat client as static state over CollegeChatApi. History loads fetch a page of messages
 * on a worker task, filter it and hand it to a callback. sendMessage posts one message and reports
 * its status. A polling loop asks for new messages about once a second and passes each batch to
 * the registered callbacks on the main thread. The first by-role history response starts polling
 * for its target, and cancelPolling stops it and saves the cursor (messageid and update time) in
 * SharedPrefUtils under that target's keys. Uids of successfully sent messages are kept so the
 * poller leaves them out.
 */
package com.jalraria.doctor.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalraria.doctor.api.CollegeChatApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.im.entry.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMClient {

	/** 消息方向：接收到的消息*/
	public static final int MSG_DIRETION_REV=0;
	/** 消息方向：发出的消息*/
	public static final int MSG_DIRETION_SEND=1;
	
	/** 消息状态：发送中*/
	public static final int MSG_STATUS_SENDING=1;
	/** 消息状态：发送失败*/
	public static final int MSG_STATUS_SENT_FAILD=2;
	/** 消息状态：发送成功*/
	public static final int MSG_STATUS_SENT_SUCCEED=0;
	
	/** 文本消息为EC:TxtMsg,语音为EC:VocMsg，图片为EC:ImgMsg*/
	public static final String MSG_TAG_TEXT="EC:TxtMsg";
	/** 文本消息为EC:TxtMsgHis(仅供获取历史使用)*/
	public static final String MSG_TAG_TEXT_HIS="EC:TxtMsgHis";
	public static final String MSG_TAG_IMAGE="EC:ImgMsg";
	public static final String MSG_TAG_VOICE="EC:VocMsg";
	public static final String MSG_TAG_CmdMsg="EC:CmdMsg";
	
	/**
	 * Uids of messages this client sent successfully. sendMessage adds them, the pollers drop any
	 * polled message whose uid maps to a non-empty value, and cancelPolling clears the map. Every
	 * access locks the map itself, because the poller reads it on a worker thread.
	 */
	private static HashMap<String, String> mapSelfGuids=new HashMap<>();

	/**
	 * True while a by-role history request is running; together with onPause it makes the polling
	 * loop hold off.
	 */
	private static boolean delayPolling;
	
	/**
	 * Lets only the first by-role history response start a poller; cancelPolling sets it back to
	 * true.
	 */
	private static boolean firstPolling=true;
	
	private static ArrayList<OnPollingCallback> pollingCallbacks=new ArrayList<>(5);
	
	/**
	 * Update-time half of the poll cursor. A poller loads it from SharedPrefUtils when it starts,
	 * and each round that returns messages moves it to the last one.
	 */
	private static String pollingUpdatetime="";

	private static String messageid="";

	/**
	 * Milliseconds the poller sleeps after each request.
	 */
	private static int pollingDuration=1000;
	
	private static volatile boolean isPolling=false;
	private static volatile boolean onPause;
	private static volatile boolean skip;
	/**
	 * Raised by each poller start. A loop runs only while the value it captured still matches, so
	 * starting a new poller ends the old one. For example, the first start sets 1 and the second
	 * sets 2, and the loop holding 1 exits at its next check.
	 */
	private static volatile int pollingGeneration;

	/**
	 * Target whose cursor keys are read and written in SharedPrefUtils. pollingMessage and
	 * pollingMessageInCourceEnd set it.
	 */
	private static String polling_targetId;

	
	/**
	 * 添加消息轮询回调
	 * @param callback
	 */
	public static void addOnPollingCallback(OnPollingCallback callback)
	{
		pollingCallbacks.add(callback);
	}
	
	/**
	 * 取消某一会话的消息轮询
	 */
	public static void cancelPolling()
	{
		firstPolling=true;
		// The loop stops at its next check; a request already in flight may finish, but the
		// recheck after it discards the result.
		setIsPolling(false);
		synchronized (mapSelfGuids) { mapSelfGuids.clear(); }//轮询取消时清除
		// Saves the cursor under polling_targetId so a later poller for the same target resumes
		// from it.
		saveMesgInfo(messageid, pollingUpdatetime);
	}
	
	/**
	 * 获取消息轮询messageid
	 */
	public static String getMessageid()
	{
		return messageid;
	}
	
	public static boolean getOnPause()
	{
		return onPause;
	}

	public static boolean isSkip()
	{
		return skip;
	}

	/**
	 * 获取指定目标用户的根据ObjectName分页获取消息记录
	 */
	public static void obtainHistoryMessageByObjectname(final Context context,
														final String targetid, final String objectname, final int page, final int num,
														final OnHistoryMsgCallback callback){
		final List<Message> listMessage = new ArrayList<>();
		// Runs after the request, once the worker has filled listMessage; results must be a
		// Boolean for the cast to succeed.
		ResponseResultInterface responseResultInterface=new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object results) {
				boolean result=(boolean)results;
				if(callback!=null)	callback.onHistoryMsgResponse(result,listMessage);
			}
		};
		new AsyncRequestTask(0,responseResultInterface) {
			@Override
			public Object executeRunnableRequestData() {
				CollegeChatApi request = new CollegeChatApi(context);
				List<Message> list = new ArrayList<>();
				boolean result=request.loadSortedByObjectName(targetid,
						objectname,page, num,list);
				// Keeps only messages that have content and an isshow of 1; the rest are dropped
				// silently.
				for (Message message : list) {
					if(message.getContent()!=null && message.getIsshow()==1) {
						listMessage.add(message);
					}
				}
				return result;
			}
		};
	}

	/**
	 * 获取指定目标用户的根据ObjectName分页获取消息记录
	 */
	public static void obtainHistoryMessageByObjectnameInCourceEnd(final Context context,
					final String targetid, final String objectname,
					final int page, final int num, final OnHistoryMsgCallback callback){
		final List<Message> listMessage = new ArrayList<>();
		ResponseResultInterface responseResultInterface=new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object results) {
				boolean result=(boolean)results;
				if(callback!=null)	callback.onHistoryMsgResponse(result,listMessage);
			}
		};
		new AsyncRequestTask(0,responseResultInterface) {
			@Override
			public Object executeRunnableRequestData() {
				CollegeChatApi request = new CollegeChatApi(context);
				List<Message> list = new ArrayList<>();
				boolean result = request.loadByObjectName(targetid,
						objectname,page, num,list);
				// Same filter as the sorted variant; this method differs only in calling
				// loadByObjectName.
				for (Message message : list) {
					if (message.getContent() != null && message.getIsshow() == 1) {
						listMessage.add(message);
					}
				}
				return result;
			}
		};
	}

	/**
	 * 获取指定目标用户的根据role分页获取消息记录
	 */
	public static void obtainHistoryMessageByRole(final Context context,
												  final String targetid, final String role,final int page, final int num, final OnHistoryMsgCallback callback){
		final List<Message> listMessage = new ArrayList<>();
		ResponseResultInterface responseResultInterface=new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object results) {
				boolean result=(boolean)results;
				if(callback!=null)	callback.onHistoryMsgResponse(result,listMessage);
				// Only the first response after startup or after cancelPolling starts a poller,
				// whether the request succeeded or not; later page loads leave the running loop
				// alone.
				if(firstPolling) {
					firstPolling=false;
					pollingMessage(context,targetid);
				}
				// Clears the hold set on the worker, so a paused poller can make requests again.
				delayPolling=false;
			}
		};
		new AsyncRequestTask(0,responseResultInterface) {
			@Override
			public Object executeRunnableRequestData() {
				// Set on the worker before the request, so a poller that is paused meanwhile skips
				// rounds until the response clears it.
				delayPolling = true;
				CollegeChatApi request = new CollegeChatApi(context);
				List<Message> list = new ArrayList<>();
				boolean result = request.loadSortedByRole(targetid, role,
						page, num, list);
				for (Message message : list) {
					// Command messages are only logged by uid and never reach the callback.
					if (message.getObjectname().equals(MSG_TAG_CmdMsg)) {
						Logger.infoTagged("消息历史记录","命令消息："+ message.getMessageuid());
					} else {
						if(message.getContent()!=null && message.getIsshow()==1) {
							listMessage.add(message);
						}
					}
				}
				return result;
			}
		};
	}
	
	/**
	 * 获取指定目标用户的根据role分页获取消息记录
	 */
	public static void obtainHistoryMessageByRoleInCourceEnd(final Context context,
					final String targetid, final String role,final int page,
					final int num, final OnHistoryMsgCallback callback){
		final List<Message> listMessage = new ArrayList<>();
		ResponseResultInterface responseResultInterface=new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object results) {
				boolean result=(boolean)results;
				if(callback!=null)	callback.onHistoryMsgResponse(result,listMessage);
				if(firstPolling) {
					firstPolling=false;
					// Same start-once rule as obtainHistoryMessageByRole, but it starts the sorted
					// poller.
					pollingMessageInCourceEnd(context,targetid);
				}
				delayPolling=false;
			}
		};
		new AsyncRequestTask(0,responseResultInterface) {
			@Override
			public Object executeRunnableRequestData() {
				delayPolling = true;
				CollegeChatApi request = new CollegeChatApi(context);
				List<Message> list = new ArrayList<>();
				boolean result = request.loadByRole(targetid, role,
						page, num, list);
				for (Message message : list) {
					if (message.getObjectname().equals(MSG_TAG_CmdMsg)) {
						Logger.infoTagged("消息历史记录","命令消息："+ message.getMessageuid());
					} else {
						if(message.getContent()!=null && message.getIsshow()==1) {
							listMessage.add(message);
						}
					}
				}
				return result;
			}
		};
	}
	
	/**
	 * 轮询
	 */
	private static void pollingMessage(final Context context,String targetid) {
		polling_targetId=targetid;
		// Bound to the main looper, so callbacks run on the UI thread; it clears skip and passes
		// each batch to every non-null callback.
		final Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(android.os.Message message) {
				super.handleMessage(message);
				if (skip) {
					skip = false;
				}
				ArrayList<Message> msgs = (ArrayList<Message>) message.obj;
				for(OnPollingCallback callback: pollingCallbacks) {
					if (callback != null)
						callback.onMessagePolling(msgs);
				}
			}
		};
		setIsPolling(true);
		final int generation = ++pollingGeneration;
		new AsyncRequestTask(0, null) {
			private	CollegeChatApi request;
			@Override
			public Object executeRunnableRequestData() {
				request= new CollegeChatApi(context);
				// The cursor is read on the worker just before the loop, keyed by the target set
				// above.
				messageid = (String) SharedPrefUtils.getValue(AppConstants.messageIdKey + polling_targetId, String.class);
				pollingUpdatetime = (String) SharedPrefUtils.getValue(AppConstants.pollingUpdateTimeKey+ polling_targetId, String.class);
				while (isPolling && generation == pollingGeneration) {
					// While paused with a history request in flight, the loop sets skip and starts
					// over at once, with no request and no sleep.
					if (onPause && delayPolling) {
						skip=true;
						continue;
					}
					List<Message> list = new ArrayList<>();
					request.pollNewMessages(targetid, pollingUpdatetime, messageid, list);
					// Checked again after the blocking request, so a cancelled or replaced loop
					// neither moves the cursor nor delivers messages.
					if(!isPolling || generation != pollingGeneration) break;
					if (list.size() > 0) {
						// The last element sets the cursor: if three messages come back, the third
						// one's update time and id go with the next request.
						Message message = list.get(list.size() - 1);
						pollingUpdatetime = message.getUpdatetime();
						messageid = message.getMessageid();
						ArrayList<Message> msgList = new ArrayList<>(list.size());
						// Drops messages this client sent itself, so they are not shown a second
						// time as incoming.
						synchronized (mapSelfGuids) {
							for (Message msg : list) {
								if (TextUtils.isEmpty(mapSelfGuids.get(msg.getMessageuid()))) {
									msgList.add(msg);
								}
							}
						}
						// A batch is posted only when the server returned messages, but the
						// filtered list can still be empty if all of them were self-sent.
						android.os.Message msg = handler.obtainMessage(0, msgList);
						handler.sendMessage(msg);
					}
					try {
						// Sleeps between rounds; an interrupt is printed and the loop goes on.
						Thread.sleep(pollingDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

		};
	}
	
	/**
	 * 轮询
	 */
	private static void pollingMessageInCourceEnd(final Context context,String targetid) {
		// Same loop as pollingMessage, but it uses pollNewMessagesSorted and reads the cursor
		// under the given target.
		polling_targetId=targetid;
		final Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(android.os.Message message) {
				super.handleMessage(message);
				if (skip) {
					skip = false;
				}
				ArrayList<Message> msgs = (ArrayList<Message>) message.obj;
				for(OnPollingCallback callback: pollingCallbacks) {
					if (callback != null)
						callback.onMessagePolling(msgs);
				}
			}
		};
		setIsPolling(true);
		final int generation = ++pollingGeneration;
		new AsyncRequestTask(0, null) {
			private CollegeChatApi request;
			@Override
			public Object executeRunnableRequestData() {
				request= new CollegeChatApi(context);
				messageid = (String) SharedPrefUtils.getValue(AppConstants.messageIdKey + polling_targetId, String.class);
				pollingUpdatetime = (String) SharedPrefUtils.getValue(AppConstants.pollingUpdateTimeKey
						+ polling_targetId, String.class);
				while (isPolling && generation == pollingGeneration) {
					if (onPause && delayPolling) {
						skip = true;
						continue;
					}
					List<Message> list = new ArrayList<>();
					request.pollNewMessagesSorted(targetid, pollingUpdatetime, messageid, list);
					if(!isPolling || generation != pollingGeneration) break;
					if (list.size() > 0) {
						Message message = list.get(list.size() - 1);
						pollingUpdatetime = message.getUpdatetime();
						messageid = message.getMessageid();
						ArrayList<Message> msgList = new ArrayList<>(list.size());
						synchronized (mapSelfGuids) {
							for (Message msg : list) {
								if (TextUtils.isEmpty(mapSelfGuids.get(msg.getMessageuid()))) {
									msgList.add(msg);
								}
							}
						}
						android.os.Message msg = handler.obtainMessage(0, msgList);
						handler.sendMessage(msg);
					}
					try {
						Thread.sleep(pollingDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		};
	}
	
	/**
	 * 清除所有消息轮询回调
	 */
	public static void removeAllPollingCallback()
	{
		pollingCallbacks.clear();
	}
	
	/**
	 * 移除某一消息轮询回调
	 * @param callback
	 */
	public static void removePollingCallback(OnPollingCallback callback)
	{
		pollingCallbacks.remove(callback);
	}

	/**
	 * Writes both cursor values under the current polling_targetId, the target of the most recent
	 * poller start.
	 */
	private static void saveMesgInfo(final String messageid, final String updatetime) {
		SharedPrefUtils.putValue(AppConstants.messageIdKey
						+ polling_targetId, messageid,
				String.class);
		SharedPrefUtils.putValue(AppConstants.pollingUpdateTimeKey
						+ polling_targetId, updatetime,
				String.class);
	}

	/**
	 * 发送消息
	 */
	public static void sendMessage(final Context context, final Message message,
			final OnMessageCallback callback, final UploadProgressListener uploadProgressListener) {
		ResponseResultInterface responseResultInterface = new ResponseResultInterface() {
			// 消息回调
			@Override
			public void OnResponseResults(int requestCode, Object results) {
				boolean result = (boolean) results;
				if (result) { // 消息发送成功
					message.setStatus(MSG_STATUS_SENT_SUCCEED);
					// Records the uid so the poller will not hand this message back as new.
					synchronized (mapSelfGuids) { mapSelfGuids.put(message.getMessageuid(),message.getMessageuid()); }
				} else { // 消息发送失败
					message.setStatus(MSG_STATUS_SENT_FAILD);
				}
				if (callback != null) {
					callback.onMsgResult(message);
				}
			}
		};

		// Marks the message as outgoing and sending, and reports it through onMsgSending on the
		// caller's thread before the request starts.
		message.setSentdiretion(MSG_DIRETION_SEND); // 发送的消息
		message.setStatus(MSG_STATUS_SENDING);
		if (callback != null) {
			callback.onMsgSending(message);
		}
		new AsyncRequestTask(0, responseResultInterface) {
			@Override
			public Object executeRunnableRequestData() {
				CollegeChatApi request = new CollegeChatApi(context); // 消息发送请求
				return request.sendMessage(message, uploadProgressListener);
			}
		};
	}
	
	/**
	 * A plain write to the volatile flag; running loops see it at their next check.
	 */
	public static void setIsPolling(boolean isPolling) {
		IMClient.isPolling = isPolling;
	}
}
