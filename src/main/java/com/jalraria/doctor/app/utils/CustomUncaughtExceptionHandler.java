/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes each crash's stack
 * traces to a timestamped log file under the app's save path, and then kills the process. init
 * must run first; it records the previous default handler. Later, uploadUncaughtException zips
 * every file in the log folder into one archive and posts it with device details on a request
 * task. A static flag lets only one compress-and-upload run at a time; the zip and the logs are
 * deleted only after the post returns a result.
 */
package com.jalraria.doctor.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.net.ProgressMultipartEntity;
import com.jalraria.doctor.task.RequestTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

@SuppressLint("SimpleDateFormat")
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CustomUncaughtExceptionHandler";
    private static CustomUncaughtExceptionHandler INSTANCE = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * Written as key=value lines at the top of each crash log, before the stack traces.
     */
    private Map<String, String> mInfos = new HashMap<String, String>();
    private static final String mPath = CommonUtils.getSavePathParent()+"/uncaught";
    private static final String mPathZIP = CommonUtils.getSavePathParent()+"/uncaughtZIP.zip";
    private static boolean isFileLocked= false;
    
	private CustomUncaughtExceptionHandler() {
	}

	/**
	 * Synchronized lazy creation, so concurrent callers share one instance.
	 */
	public static synchronized CustomUncaughtExceptionHandler getInstance() {
		if (INSTANCE==null) {
			INSTANCE=new CustomUncaughtExceptionHandler();
		}
		return INSTANCE;
	}
	
    public void init(Context context) {
        mContext = context;
        // The previous handler is kept so that exceptions this class does not handle can be passed
        // on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable; only then is the previous
        // handler used, if there is one. In every other case the process is ended here.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.errorWithThrowable(TAG, "error : ", e);
            }
            // Both killProcess and exit are called, so the app does not keep running after a crash
            // has been logged.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) return false;
        saveCrashInfo2File(ex);
        return true;
    }

    /**
     * 将崩溃信息和异常堆栈写入日志文件
     */
    private void saveCrashInfo2File(Throwable ex) {
    	StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : mInfos.entrySet()) {
			String key=entry.getKey();
			String value=entry.getValue();
			sb.append(key+"="+value+"\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Each cause in the chain is printed separately after the top-level trace.
		ex.printStackTrace(printWriter);
		Throwable cause=ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause=cause.getCause();
		}
		printWriter.close();
		String result=writer.toString();
		sb.append(result);
		FileOutputStream fos = null;
		try {
			long timestamp = System.currentTimeMillis();
			// The name comes from the current time in milliseconds, such as crash-12345.log, so
			// each crash gets its own file.
			String fileName = "crash-" + timestamp + ".log";
			// Logs are written only while external storage is mounted; otherwise the crash text is
			// discarded.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(mPath);
				if (!dir.exists()) {dir.mkdirs();}
				File file=new File( mPath + "/" + fileName);
				if (!file.exists())
					file.createNewFile();
				fos=new FileOutputStream(file);
				// getBytes uses the platform's default charset.
				fos.write(sb.toString().getBytes());
				fos.flush();
			}
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "an error occured while writing file...", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * 压缩并上传崩溃日志
     */
    public synchronized  void uploadUncaughtException() {
    	// Allows only one compress-and-upload at a time. The flag is cleared at the end of the
    	// upload task, or at once when there is nothing to upload.
    	if (isFileLocked) {
            return ;
        }else{
        	isFileLocked=true;
        }
    	// compressZIP returns null when the log folder is missing or empty.
    	File dirZIP=compressZIP();
    	if (dirZIP!=null&&dirZIP.exists()) {
    		uploadExceptionLogRequest(dirZIP);
		}else{
			isFileLocked=false;
		}
    }
    

    private void uploadExceptionLogRequest(final File logFile) {
		// Tag 0 and a null callback mean no response is passed back.
		new RequestTask(mContext, 0, null) {

			@Override
			public Object executeRunnableRequestData() {
				String model = Build.MODEL;
				String versionSdk = Build.VERSION.RELEASE;
				int versionCode = CommonUtils.getVersionCode(CustomUncaughtExceptionHandler.this.mContext);
				ProgressMultipartEntity builder = new ProgressMultipartEntity(new UploadProgressListener() {
					@Override
					public void uploadProgress(long total, long executed) {
					}
				});
				// The archive goes in the "file" part, followed by model, optional user id, OS
				// release and app version code.
				FileBody filebody = new FileBody(logFile, "application/zip");
				builder.addPart("file", filebody);
				try {
					builder.addPart("model", new StringBody(model,Charset.forName("UTF-8")));
					// The user id part is left out when it is empty.
					if (!TextUtils.isEmpty(UserSession.getUserInfo().getUserid())) {
						builder.addPart("userid",new StringBody(UserSession.getUserInfo().getUserid(), Charset.forName("UTF-8")));
					}
					builder.addPart("versionsdk", new StringBody(versionSdk,Charset.forName("UTF-8")));
					builder.addPart("versioncode", new StringBody(versionCode+"",Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A non-null response counts as success; only then are the zip and every file in
				// the log folder deleted, so after a failure they remain for the next attempt.
				if (ConnectManager.postMultipart(ApiInterface.getUploadLogUrl(), builder) != null) {
					// 上传成功后删除压缩包和日志文件
					logFile.delete();
					File dir = new File(mPath);
					if (dir.exists()) {
						File[] files = dir.listFiles();
						for (int i = 0; i < files.length; i++) {
							files[i].delete();
						}
					}
				}
				// Cleared whether or not the post succeeded, so a later call can try again.
				isFileLocked = false;
				return null;
			}
		};
		
		
	}
    /**
     * Writes one archive at mPathZIP, replacing any earlier one, and adds each entry of the log
     * folder at the archive's root.
     */
    private File compressZIP() {
    	File curDirFile=null;
    	ZipOutputStream out = null; 
    	File dir=null;
        try {
        	File fileDir=new File(mPath);
        	if (!fileDir.exists()||fileDir.listFiles().length==0) {
        		return null;
			}else{
				dir = new File(mPathZIP);
				// Set before the stream opens, so the archive file is returned even when an
				// exception stops the writing partway.
				curDirFile=dir;
				out = new ZipOutputStream(new FileOutputStream(dir));
				File file=new File(mPath);
				if (file.isFile()) {
					zipFileOrDirectory(out, file,"");
				}else{
					File[] files=file.listFiles();
					for (int i = 0;i < files.length;i++) {
						zipFileOrDirectory(out, files[i],"");
					}
				}

			}
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                if(null != out) out.close();
            }catch(IOException e){
                e.printStackTrace(); 
            }
        } 
        
        return curDirFile;
    }
    
    /**
    * 将文件或目录递归写入 ZIP 输出流
    * @param out  ZIP 输出流
    * @param file 要压缩的文件或目录
    * @param base 条目在压缩包中的路径前缀
    */
    private void zipFileOrDirectory(ZipOutputStream out, File file, String base) { 
        FileInputStream in = null; 
        try { 
        	// A directory recurses with its name added to the prefix; file b.log inside folder a
        	// becomes entry "a/b.log".
        	if (file.isDirectory()) {
        		File[] files = file.listFiles(); 
        		for (int i = 0;i < files.length;i++) {
        			zipFileOrDirectory(out, files[i],base+file.getName()+"/");
				}
			}else{
	            // Each file is copied in 4 KB chunks into its own entry.
	            byte[] buffer = new byte[1024 * 4]; 
	            in = new FileInputStream(file); 
	            out.putNextEntry(new ZipEntry(base+file.getName())); 
	            int len; 
	            while((len = in.read(buffer)) != -1){ 
	                out.write(buffer, 0, len); 
	            } 
	            out.closeEntry(); 
			}
           
        }catch (IOException e){
            // Errors are printed rather than thrown, so compressZIP moves on to the next file.
            e.printStackTrace();
        }finally{
        	if(null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
    } 
}
