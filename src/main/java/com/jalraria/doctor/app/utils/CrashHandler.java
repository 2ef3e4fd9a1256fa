/*
 * Installs itself as the process-wide default uncaught exception handler. For each crash it writes
 * the extra info and stack traces to a log file under the pictures directory, then ends the
 * process. Separately, uploadPendingLogs zips that log directory and posts the zip together with
 * device and app details; after a successful post, the zip and the logs are deleted. init must run
 * first, because both the previous handler and the Context used for uploading come from it. A
 * static flag keeps only one upload running at a time.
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

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Created lazily in the synchronized getInstance, so all threads share this one handler.
	 */
	private static CrashHandler instance = null;

	/** 程序的Context对象 */
	private Context appContext;

	/** 错误日志目录 */
	private static final String crashLogDir = CommonUtils.getPicturesDir()+"/uncaught";
	/** 压缩包路径 */
	private static final String crashZipPath = CommonUtils.getPicturesDir()+"/uncaughtZIP.zip";

	/** 写入日志的附加信息 */
	private Map<String, String> extraInfo = new HashMap<String, String>();

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}
	
	/**
	 * 压缩日志文件
	 * 
	 * @return 返回File类型的zip文件路径(就一个文件)
	 */
	private File zipCrashLogs(){
		// The zip is written next to the log directory rather than inside it, so it is never
		// zipped into itself.
		File zipFile = null;
		ZipOutputStream out = null;

		try {
			File logDir = new File(crashLogDir);
			// 日志文件不存在 或者 文件列表长度为0
			if (!logDir.exists()
					|| (logDir.listFiles().length == 0)) {
				// Returns null when there is nothing to send. uploadPendingLogs treats null as
				// "clear the flag and stop".
				return null;
			}

			zipFile = new File(crashZipPath);
			// An existing zip at this path is overwritten.
			out = new ZipOutputStream(new FileOutputStream(zipFile));

			if (logDir.isFile()) {
				addToZip(out, logDir, "");
			} else {
				File[] files = logDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					addToZip(out, files[i], "");
				}
			}
		} catch (Exception e) {
			// Errors are printed only, and the zip file object is still returned. The caller only
			// checks that the file exists.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
		}
		return zipFile;
	}
	

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// The previous default handler is captured before this one replaces it, so
		// uncaughtException can still hand off to it.
		appContext = context;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable. Every real crash is logged here
		// and then ends in process termination rather than being passed on.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Waits 500 ms before killing its own process, then also exits the VM with status
				// 1.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.errorWithThrowable("CustomUncaughtExceptionHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 是否正在上传日志
	 */
	private static boolean uploading = false;
	
	/**
	 * 上传未处理的异常日志
	 */
	public synchronized void uploadPendingLogs() {
		// The flag is static and is cleared at the end of the upload task, or at once when there is
		// nothing to upload. While it is set, further calls return at once.
		if(uploading){
			return;
		}
		uploading = true;
		
		try {
			// Zipping runs on the calling thread. Only the upload itself goes into a task.
			File zipFile = zipCrashLogs();
			if(zipFile == null){
				uploading = false;
				return;
			}
			if(zipFile.exists()){
				// The flag stays set here; the upload task clears it when its body finishes.
				uploadLogFile(zipFile);
			} else {
				uploading = false;
			}
		} catch (Exception ex) {
			// Any failure while zipping clears the flag, so a later call can try again.
			uploading = false;
		}
	}

	/*******************************************************************************
	 * 私有方法
	 ******************************************************************************/
	/**
	 * 上传日志文件
	 * 
	 * @param logFile
	 */
	private void uploadLogFile(final File logFile) {
		// The task body builds a multipart form with a "file" part holding the zip and several
		// text parts, then posts it to the upload URL.
		new RequestTask(appContext, 0, null) {

			@Override
			public Object executeRunnableRequestData() {
				String model = Build.MODEL;
				String sdkVersion = Build.VERSION.RELEASE;
				// The version code is sent as text, for example 12 becomes "12" through string
				// concatenation.
				int versionCode = CommonUtils.getVersionCode(appContext);
				// 上传的内容
				UploadProgressListener listener = new UploadProgressListener() {
					@Override
					public void uploadProgress(long total, long progress) { }
				};
				MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);
				
				// 添加文件
				FileBody fileBody = new FileBody(logFile, "application/zip");
				multipartEntity.addPart("file", fileBody);

				try {
					// 添加"设备型号"
					StringBody modelBody = new StringBody(model, Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart("model", modelBody);
					// 添加"UserId",没有就不添加
					if(!TextUtils.isEmpty(UserSession.getUserInfo().getUserid())){
						StringBody userIdBody = new StringBody(UserSession.getUserInfo().getUserid(), Charset.forName(HTTP.UTF_8));
						multipartEntity.addPart("userid", userIdBody);
					}
					// 添加"Android版本"
					StringBody versionSdkBody = new StringBody(sdkVersion, Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart("versionsdk", versionSdkBody);
					// 添加"Android程序版本号"
					StringBody versionCodeBody = new StringBody(""+versionCode, Charset.forName(HTTP.UTF_8));
					multipartEntity.addPart("versioncode", versionCodeBody);
				} catch (UnsupportedEncodingException e1) {
					// A failure here leaves the form with only the parts added so far, and the
					// post still goes ahead.
					e1.printStackTrace();
				}
				
				// A non-null result from postUpload counts as success. On any other result the
				// logs are kept for the next call.
				if (ConnectManager.postUpload(appContext, ApiInterface.getUploadLogUrl(), multipartEntity, crashLogDir) != null) {
					// 上传成功,删除崩溃日志文件
					logFile.delete();
					// 删除目录下的所有文件
					File dirFile = new File(crashLogDir);
					if (dirFile.exists()) {
						File[] files = dirFile.listFiles();
						// Only the direct entries of the log directory are deleted.
						for (int i = 0; i < files.length; i++) {
							files[i].delete();
						}
					}
				}
				// The flag is cleared whatever the upload result was.
				uploading = false;
				return null;
			}
		};
	}

	/**
	 * 将文件添加到压缩包中
	 * 
	 * @param out
	 * @param file
	 * @param dir
	 * @throws IOException
	 */
	private void addToZip(ZipOutputStream out, File file, String dir) throws IOException {
		FileInputStream in = null;
		try {
			// Directories recurse with their name added to the entry prefix. For example, a.log
			// inside a subfolder old becomes the entry "old/a.log", while a top-level crash log
			// keeps its bare name.
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					// 递归压缩
					addToZip(out, files[i], dir + file.getName() + "/");
				}
			} else {
				byte[] buffer = new byte[4096];
				in = new FileInputStream(file);
				out.putNextEntry(new ZipEntry(dir + file.getName()));

				int length;
				// Copies through a 4 KB buffer until read returns -1 at the end of the file.
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			// An I/O error on one file is printed only, and the caller goes on with the next file.
			e.printStackTrace();
		} finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Any error while saving is swallowed, so a non-null throwable always counts as handled.
		try {
			// 保存日志文件
			saveCrashLog(ex);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 保存错误信息到文件中
	 */
    private void saveCrashLog(Throwable ex) {
    	StringBuffer exceptionInfo = new StringBuffer();
		// Each extra entry is written as a "key=value" line before the stack traces.
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			exceptionInfo.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is also printed as a separate full trace after the main one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		exceptionInfo.append(result);
		// Each crash gets its own file, named by the current epoch milliseconds.
		String fileName = "crash-" + System.currentTimeMillis() + ".log";
		
        FileOutputStream fos = null;
        try {
            // The log is written only when external storage is mounted; otherwise this crash is
            // not recorded.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
               
                File dir=new File(crashLogDir);
                if(!dir.exists()){
                    dir.mkdirs();
                }
            
                File file = new File(crashLogDir + "/"+fileName);
                if(!file.exists()){
                	file.createNewFile();
                }
                
                fos = new FileOutputStream(file);
                // The text is encoded with the platform default charset.
                fos.write(exceptionInfo.toString().getBytes());
                fos.flush();
            }
        } catch (Exception e) {
        	Logger.errorWithThrowable("CustomUncaughtExceptionHandler", "an error occured while writing file...", e);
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

}
