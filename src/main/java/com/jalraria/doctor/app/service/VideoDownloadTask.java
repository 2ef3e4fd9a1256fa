/*
 * Downloads one video record's file to local storage in two chained request tasks. prepare() first
 * fetches the file length and pre-sizes the local file. OnResponseResults then starts the body
 * download, which resumes from the record's saved byte count using an HTTP Range header. The
 * shared VideoRecord carries progress, total length and state; it is posted over EventBus as these
 * change and saved through DBHelper when the download request, or a failed length request, reports
 * back. cancel() only sets a flag that the copy loop checks after each chunk, and the listener, if
 * set, is told when the task ends.
 */
package com.jalraria.doctor.app.service;

import android.content.Context;

import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.VideoRecord;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoDownloadTask implements ResponseResultInterface {
	    private DownloadListener2 listener;
	    /**
	     * Read by the copy loop after every written chunk; once true, the loop sets state 5, posts
	     * the record and stops reading, rather than aborting the connection at once.
	     */
	    public boolean cancelled;
	    private Context context = null;
	    private VideoRecord videoRecord = null;
	    private int type= 1;
	    public VideoDownloadTask(Context context, VideoRecord videoRecord, int type) {
	        super();
	        this.cancelled = false;
	        this.context = context;
	        this.videoRecord = videoRecord;
	        this.type = type;
	    }


	    //准备本地下载文件
	    private File prepareLocalFile() throws IOException{
	    	// Builds <pictures dir>/download/<userid>/<record name>. Both the length request and
	    	// the download call this, so the second call finds the file already present and keeps
	    	// the saved progress.
	    	String userid = UserSession.getUserInfo().getUserid();
			String filepath = CommonUtils.getPicturesDir() + "/download/" + userid + "/";
	    	String imagename = videoRecord.getName();
			File filedir =  new File(filepath);
			if (!filedir.exists())
			{
				filedir.mkdirs();
			}
			File localFile = new File(filepath, imagename);
			// A newly created file holds no bytes, so progress is reset to 0 and the later Range
			// request starts at the beginning instead of at an offset left in the record.
			if (!localFile.exists()) {
				localFile.createNewFile();
				if(videoRecord!=null){
					videoRecord.setDownLoadOroportion(0L);
				}
			} 

			return localFile;
	    }
	    //下载
	    private void startDownload() { 
    		 requestTaskDownRequest();  
	    }
	    
	    //在后台任务中下载文件
	    private void requestTaskDownRequest() {
	        // Task code 222 marks the download request. Its body returns 1 whether the copy
	        // finished, paused or failed, because downloadFile catches its own exceptions; 1 is
	        // the case OnResponseResults treats as the download ending.
	        new RequestTask(context, 222, this) {
	            @Override
	            public Object executeRunnableRequestData() {
	            
	            	 downloadFile(videoRecord);
	            	return 1;
	            }
	        };
	    }
	    
	    
	    //下载
	    private void downloadFile(VideoRecord videosRecord) {
	    	HttpURLConnection conn = null;
	        RandomAccessFile randomAccessFile = null;
	        InputStream is = null;
	        try {
	           
	            URL url = new URL(videosRecord.getDownloadUrl());

	            conn = (HttpURLConnection) url.openConnection();

	            conn.setConnectTimeout(15 * 1000);// 连接超时时间
	            conn.setRequestMethod("GET");
	            conn.setReadTimeout(15 * 1000);// 设置socket读取时间

	            // Asks for an unencoded body, e.g. no gzip, so byte counts and Range offsets match
	            // the bytes written to disk.
	            conn.setRequestProperty("Accept-Encoding", "identity");
	            File f = prepareLocalFile();
	
	            long current = videosRecord.getDownLoadOroportion();
	            // Resumes from the saved count: with 4096 bytes already stored the header reads
	            // bytes=4096-, and a 206 reply is written from offset 4096.
	            conn.setRequestProperty("Range", "bytes="+current+"-");
	            // rwd mode makes each write of file content go synchronously to the storage device
	            // before returning.
	            randomAccessFile = new RandomAccessFile(f, "rwd");
	            randomAccessFile.seek(current);
	            
	            int responseCode = conn.getResponseCode(); 
	            if(responseCode == 200 && current > 0){
	            	// A 200 reply carries the whole body, so writing restarts at byte 0.
	            	current = 0;
	            	randomAccessFile.seek(0);
	            }
	            // Any other status, e.g. 404 or 416, skips the copy and leaves progress unchanged,
	            // so the finally block marks the record failed unless its progress already reaches
	            // the file length.
	            if(responseCode == 206 || responseCode == 200){
	                is = conn.getInputStream();
	                byte[] buf = new byte[4096];
	                int len = -1;
	                long time = System.currentTimeMillis();
	              
	                while ((len = is.read(buf)) != -1) {
	                	randomAccessFile.write(buf, 0, len);
	                	current += len;
	                	videosRecord.setDownLoadOroportion(current);
	                	videosRecord.setDownloadState(3); //下载中
	                    // Throttles posts to roughly one per second instead of one per 4096-byte
	                    // chunk; the final state is posted by the cancel branch or the finally
	                    // block.
	                    if (System.currentTimeMillis() - time >1000) {
	                        time = System.currentTimeMillis();
	                        EventBus.getDefault().post(videosRecord);
	                    }
	                    if (cancelled) {
	                    	videosRecord.setDownloadState(5); //暂停
	                        EventBus.getDefault().post(videosRecord);
	                        break;
	                    }
	                }
	           }
	            

	        } catch (Exception e) { 
	            e.printStackTrace();
	        } finally { 
	            try {
	            	if(conn!=null){
	            		conn.disconnect();	
	            	}
	            	
	            	if(randomAccessFile != null){  
	            		randomAccessFile.close();
	            	}
	            	if (is!=null) {
						is.close();
					}
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	            // Decides the end state after cleanup. Reaching the length stored by the length
	            // request counts as success even if cancel arrived on the last chunk; e.g. 10,000
	            // of 10,000 bytes gives 7, overwriting a 5.
	            if(videosRecord.getDownLoadOroportion() >= videosRecord.getFileLength()){
	            	videosRecord.setDownloadState(7); //下载成功
	            	EventBus.getDefault().post(videosRecord);
	            }
	            // Anything neither done nor paused ends as failed (6), including an exception or a
	            // status other than 200 or 206.
	            if(videosRecord.getDownloadState() != 7 && videosRecord.getDownloadState() != 5){
	            	videosRecord.setDownloadState(6); //下载失败
	            	EventBus.getDefault().post(videosRecord);
	            }
	           
	        }
        }
    
	    /**
	     * Task code 223: a GET read only for its length. It returns 3 once the local file is sized
	     * and the length stored, or 2 on any exception; OnResponseResults turns these into
	     * starting the download or failing.
	     */
	    private void requestFileLength(){
	    	new RequestTask(context, 223, this) {
	    		@Override
	    		public Object executeRunnableRequestData() {
	    			int result = 0;
	    			HttpURLConnection conn = null;
	    	        RandomAccessFile randomAccessFile = null;
	    	        try {
	    	           
	    	            URL url = new URL(videoRecord.getDownloadUrl());
	    	
	    	            conn = (HttpURLConnection) url.openConnection();
	    	
	    	            conn.setConnectTimeout(15 * 1000);// 连接超时时间
	    	            conn.setReadTimeout(15 * 1000);// 设置socket读取时间
	    	
	    	            conn.setRequestMethod("GET");
	    	            conn.setRequestProperty("Accept-Encoding", "identity");
	    	            long fileLenth = 0;
	    	            // Only a 200 reply supplies the length used here; any other status stores
	    	            // -1.
	    	            if(conn.getResponseCode() == 200){
	    	                //获取文件的大小
	    	                 fileLenth =   conn.getContentLength();   
	    	            }else{
	    	                fileLenth = -1;
	    	            }
	    	            File f = prepareLocalFile();
	    	            randomAccessFile = new RandomAccessFile(f, "rwd");  
	    	            //设置本地文件的大小  
	    	            randomAccessFile.setLength(fileLenth);  
	    	            // Stored on the record because downloadFile compares progress against it
	    	            // to decide success.
	    	            videoRecord.setFileLength(fileLenth);
	    	            result = 3;
	    	        } catch (Exception e) { 
	    	            e.printStackTrace();
	    	            result =  2;
	    	        } finally { 
	    	        	if(conn!=null){
	            		  conn.disconnect();	
	    	        	}
	                
	                if(randomAccessFile!=null){
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
	            }
	    		return result;
	    		}
	    	};
	    }

	    public interface DownloadListener2 {
	 
		    void onDownloadComplete(VideoDownloadTask task, String  vinylname);
	 
		}
	    
   
    
		@Override
		public void OnResponseResults(int taskCode, Object responseInfo) {
			// Values 1, 2 and 3 match the results returned by the two request bodies above; the
			// cast expects responseInfo to be an Integer.
			switch ((Integer)responseInfo) {
			case 1: //下载任务结束
				saveRecord();
				// Makes sure the record is in a final state (paused, failed or done) before the
				// listener hears of completion.
				if ((videoRecord.getDownloadState()!= 6)&&
						(videoRecord.getDownloadState()!= 7)
						&& (videoRecord.getDownloadState()!= 5)){
					videoRecord.setDownloadState(6);
					EventBus.getDefault().post(videoRecord);
				}
				if (listener!=null) {
					listener.onDownloadComplete(this,videoRecord.getIdentity());
				} 
				break; 
			case 2: //获取文件长度失败
				videoRecord.setDownloadState(6);
				saveRecord();
				EventBus.getDefault().post(videoRecord);
				if (listener!=null) {
					listener.onDownloadComplete(this,videoRecord.getIdentity());
				} 
				break;
			case 3: //获取文件长度成功，开始下载
				videoRecord.setDownloadState(3);
				EventBus.getDefault().post(videoRecord);
				// The second request starts only after the length is known, so downloadFile has a
				// total to compare against.
				startDownload(); 
				break;
			}
		}    
		

	    /**
	     * Entry point: starts only the length request, and the download follows from its result
	     * through OnResponseResults.
	     */
	    public void prepare(){
	    	requestFileLength();
	    	return;
	    }
	    public void saveRecord(){
	    	DBHelper.getInstance(context).updateDownload(videoRecord);
	    }
	    public void setListener(DownloadListener2 listener) {
			this.listener = listener;
		}
	    /**
	     * Only requests a pause. The flag is seen after the next chunk is written, and a flag set
	     * before copying begins stops the loop after its first chunk.
	     */
	    public void cancel(){
	    	this.cancelled = true;
	    }

}
