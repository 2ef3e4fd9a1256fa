/*
 * Extends MultipartEntity so that writing the body reports progress. writeTo wraps the target
 * stream in ProgressOutputStream, which counts each byte passed on and calls the listener with the
 * running count and the total.
 */
package com.jalraria.doctor.net;

import com.jalraria.doctor.app.callinterface.UploadProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * <p>
 * 带上传进度回调监听的MultipartEntity.
 * 通过构造函数传入进度回调监听.
 *  
 */
public class ProgressMultipartEntity extends MultipartEntity {
	private final UploadProgressListener listener;
	/**
	 * Stays 0 with the one-argument constructor, so the listener then receives 0 as the total.
	 */
	private long totalLength = 0;

	public ProgressMultipartEntity(UploadProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new ProgressOutputStream(outstream, listener, totalLength));
	}

	 public ProgressMultipartEntity(UploadProgressListener listener, long length){
	        this.listener = listener;
	        totalLength    = length;
	 }
	
	public static class ProgressOutputStream extends FilterOutputStream {
		private final UploadProgressListener listener;
		private long                             uploadedBytes;
		private long                         totalLength;

		public ProgressOutputStream(OutputStream out, UploadProgressListener listener, long totalLength) {
			super(out);
			this.listener = listener;
			uploadedBytes = 0;
			this.totalLength = totalLength;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Both write methods are overridden so each byte is counted once; the array form
			// passes the whole range on in one call.
			out.write(b, off, len);
			uploadedBytes += len;
			// The listener runs after every write: writes of 100 and then 50 bytes report 100 and
			// then 150.
			if (listener != null)
				listener.uploadProgress(uploadedBytes, totalLength);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			uploadedBytes++;
			if (listener != null)
				listener.uploadProgress(uploadedBytes, totalLength);
		}
	}
}
