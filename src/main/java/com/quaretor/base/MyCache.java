/*
 * Caches bitmaps at two levels: an in-memory map from keys to decoded bitmaps with the time each
 * was stored, and a directory of image files whose key-to-file-name map is saved as an XML index
 * file. Each key has the form "bScale_width_height_source", so one source at different sizes or
 * scale settings gets separate entries. Lookups try memory first, then the index and its file, and
 * only then download or read the local path. A result found that way is written to disk, recorded
 * in the index, and the index file is rewritten. A timer started in the constructor drops stale
 * memory entries every five minutes and leaves disk files and the index alone.
 */
package com.quaretor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class MyCache 
{
	/**
	 * Serves both as the timer period and as the age past which a memory bitmap is dropped, so an
	 * entry survives between five and ten minutes after it was stored.
	 */
	private static final int CHECK_CACHE_BITMAP 	= 5*60*1000;	// 5分钟检查一次是否有可以删除的cache

	private String 		indexFile 		= "index.list";
	private String     	CACHE 			= "cache/";

	/**
	 * Maps each cache key to a file name relative to m_cachePath. It is mirrored to disk by
	 * writeMapToIndexFile and refilled by readMapFromIndexFile.
	 */
	public  HashMap<String, String>      	m_mapCache = new SyncMap<String, String>();
	/**
	 * Maps each cache key to a decoded bitmap and its store time. It is emptied only by
	 * TaskCheckBitmap and never saved.
	 */
	public  HashMap<String, MyBitmap>    	m_mapBitmap = new SyncMap<String, MyBitmap>();

	// HashMap whose single-entry calls hold the map's own lock. Iterate it inside synchronized (map).
	private static class SyncMap<K, V> extends HashMap<K, V>
	{
		@Override
		public synchronized V get(Object key) { return super.get(key); }
		@Override
		public synchronized V put(K key, V value) { return super.put(key, value); }
		@Override
		public synchronized V remove(Object key) { return super.remove(key); }
		@Override
		public synchronized void clear() { super.clear(); }
	}
	
	
	/**
	 * Set to the application's PATH plus "cache/"; every file name stored in m_mapCache is
	 * relative to it.
	 */
	private String 		m_cachePath;
	
	public int 			m_nScreenWidth 		= 720;
	public int 			m_nScreenHeight		= 1280;
		
	
	/**
	 * m_time is set when an entry is put and is what TaskCheckBitmap compares against, so reading
	 * a bitmap does not extend its life.
	 */
	public class MyBitmap
	{
		public Bitmap 				m_bitmap;
		public long 				m_time; 
	}
	
	public MyCache (Context context)
	{	 
		// The cast fails unless the application object is a MyApplication.
		MyApplication app = (MyApplication)context.getApplicationContext();

		m_cachePath = app.PATH + CACHE;

		File dirFile = new File(m_cachePath);
		// mkdir creates only the last directory level, so the parent directory must already exist.
		if (false==dirFile.exists())
			dirFile.mkdir();

		readMapFromIndexFile();
		
		Timer timerCheckBitmap = new Timer();
		// Timer runs TaskCheckBitmap on its own background thread, first after five minutes, so
		// m_mapBitmap is accessed from that thread as well as from callers.
		timerCheckBitmap.schedule(new TaskCheckBitmap(), CHECK_CACHE_BITMAP, CHECK_CACHE_BITMAP);
	}
	
	public void clean()
	{	
		// Only the in-memory key map is emptied; the index file and images stay until the next
		// writeMapToIndexFile rewrites the index from the now empty map.
		m_mapCache.clear();
	}
	
	/**
	 * Overwrites the index file with one item element per m_mapCache entry, with key and val
	 * attributes under a quaretor root. It is synchronized on this instance so two writers cannot
	 * interleave output. Any exception is logged and swallowed, and the finally block still closes
	 * the stream.
	 */
	public synchronized void writeMapToIndexFile()
	{				
		try 
		{
			FileOutputStream fout = new FileOutputStream(m_cachePath + indexFile);
			try
			{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fout, "UTF-8");
			serializer.startDocument(null, true); 
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true); 
			serializer.startTag(null, "quaretor"); 
		
			// The lock is held for the whole loop because SyncMap does not synchronize keySet
			// iteration, and a put from another thread during the loop would throw
			// ConcurrentModificationException.
			synchronized (m_mapCache)
			{
			Iterator<String> iter = m_mapCache.keySet().iterator();
			
			while (iter.hasNext()) 
			{
				String key = iter.next();
				String val = m_mapCache.get(key);
				
				serializer.startTag(null, "item");
				serializer.attribute(null, "key", key);
				serializer.attribute(null, "val", val);
				serializer.endTag(null, "item");
			}
			}
			
			serializer.endTag(null, "quaretor"); 
			serializer.endDocument(); 
			serializer.flush(); 
			}
			finally
			{
				fout.close();
			}
			
		} 
		catch (Exception e) 
		{ 
			Log.e("Exception","error occurred while creating xml file");        
		}
	}
	
	/**
	 * Adds every item's key and val to m_mapCache without clearing existing entries. It returns
	 * true only when MyUtil.readFileData gave non-null text that parsed. An item lacking an
	 * attribute stores "" for it, since DOM getAttribute returns an empty string for absent
	 * attributes.
	 */
	public boolean readMapFromIndexFile () 
	{		
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		 // 禁止DOCTYPE声明，防止外部实体注入（解析器不支持时忽略）
		 try
		 {
			 factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		 }
		 catch (ParserConfigurationException e)
		 {
		 }
		 try 
		 {
			 String strFile = MyUtil.readFileData(m_cachePath+indexFile);
			 if(null!=strFile)
			 {			 
				 InputStream inputStream = new ByteArrayInputStream(strFile.getBytes("ISO-8859-1"));
				 
				 DocumentBuilder builder = factory.newDocumentBuilder();
		  		 Document document = builder.parse(inputStream);		  		 			  		 
		  		 
		  		 NodeList nodes = document.getDocumentElement().getElementsByTagName("item");
			  		
		  		 for (int i = 0; i < nodes.getLength(); i++)
		  		 {
		  			 Node itemElement = nodes.item(i);	
		  			 
		  			 String key = ((Element)itemElement).getAttribute("key");
		  			 String val = ((Element)itemElement).getAttribute("val");
		  			  			 
		  			 m_mapCache.put(key, val);
		  		 }
		  		 inputStream.close();

		  		 return true;
			 }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		
		return false;
	}
		
	/**
	 * Looks in memory and then on disk only, on the calling thread, and never downloads. A file
	 * hit is not added to m_mapBitmap. Example: strKey "a.jpg", width 200, height 100, bScale 1
	 * gives key "1_200_100_a.jpg".
	 */
	public Bitmap getDataFromCache(String strKey, int width, int height, int bScale)   
	{
		Bitmap bitmap = null;
		if((null == strKey) || strKey.equals(""))
			return bitmap;
		
		try
		{
			String key = String.format("%1$d_%2$d_%3$d_%4$s", bScale, width, height, strKey);
			
			MyBitmap 	reBitmap = m_mapBitmap.get(key);
			if(null!=reBitmap)
			{
				bitmap = reBitmap.m_bitmap;
				if(null!=bitmap)
					return bitmap;
			}
			
			String filename = m_mapCache.get(key);
			if(null!=filename)
				bitmap = getBitmapFromFile(filename);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;	
	}
	
	/**
	 * Sends a POST with a 5 s connect timeout, a 3 s read timeout and no caching, and decodes the
	 * body only on status 200. Any other status, an undecodable body or an exception yields null.
	 */
	private Bitmap getBitmapFromURL(String imageUrl)
	{
		Log.v("getBitmap","begin:getBitmap:"+imageUrl);
	        
		try 
		{
			URL url = new URL(imageUrl);
		    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		    try
		    {
		    conn.setConnectTimeout(5* 1000);
		    conn.setReadTimeout(3000);
		    conn.setRequestMethod("POST");
		    conn.setUseCaches(false);
		    if (200 == conn.getResponseCode()) 
		    {
		    	InputStream is = conn.getInputStream();
		    	if(null!=is) 
		    	{
		    		Bitmap bitmap = BitmapFactory.decodeStream(is); 
		    		try { is.close(); } catch (Exception e) { }
		    		conn.disconnect();
		    		return bitmap;
		    	}
		    }
		    }
		    finally
		    {
		    	conn.disconnect();
		    }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		
		return null;
	}

	// 通过网络的方式，读取URL的数据
	public Bitmap getData(String URL, int width, int height, int bScale)   
	{
		// Blocks the caller through file and network I/O, so on Android it cannot run on the main
		// thread, where network access throws NetworkOnMainThreadException. Recycled memory
		// bitmaps are treated as misses. Any bitmap found or downloaded is put in memory with the
		// current time, which restarts its five-minute age.
		Bitmap bitmap = null;
		if((null == URL) || URL.equals(""))
			return bitmap;
		
		try
		{
			String key = String.format("%1$d_%2$d_%3$d_%4$s", bScale, width, height, URL);
			
			MyBitmap 	reBitmap = m_mapBitmap.get(key);
			if(null!=reBitmap)
			{
				bitmap = reBitmap.m_bitmap;
				if(null!=bitmap && (false==bitmap.isRecycled()))
					return bitmap;
			}
			
			String filename = m_mapCache.get(key);
			if(null!=filename)
			{
				bitmap = getBitmapFromFile(filename);
			}
			else
			{
				bitmap = getBitmapFromURL(URL);
				if(null!=bitmap)
				{
					int widthBitmap = bitmap.getWidth();
					int heightBitmap = bitmap.getHeight();

					// The file name is the bScale number, an underscore and the 16-character
					// shortened MD5 of the whole key.
					String filename1 = String.format("%1$d_%2$s", bScale, getMD5Str(key));
					
					// Stretches to exactly width by height, ignoring aspect ratio. For example, a
					// 400x300 download with width 200 and height 100 gets factors 0.5 and 0.333
					// and becomes 200x100.
					if(1==bScale && widthBitmap>0 && heightBitmap>0 && width>0 && height>0)
					{
						float scaleWidth = (float)width/widthBitmap;
						float scaleHeight = (float)height/heightBitmap;
						
						Matrix matrix = new Matrix();
					    matrix.postScale(scaleWidth, scaleHeight);
					    bitmap= Bitmap.createBitmap(bitmap, 0, 0, widthBitmap, heightBitmap, matrix, true);
					}						
					
					writeBitmapToFile(filename1, bitmap);
					m_mapCache.put(key, filename1);
					
					writeMapToIndexFile();
				}
			}
						
			if(null!=bitmap)
			{
				MyBitmap _Bitmap = new MyBitmap();
				_Bitmap.m_bitmap = bitmap;
				_Bitmap.m_time = System.currentTimeMillis();
				
				m_mapBitmap.put(key, _Bitmap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;	
	}
	
	// 通过网络的方式，读取URL的数据
	public void getData(String URL, int width, int height, int bScale, final MyUtil.onListener listener)   
	{
		// The Handler below takes the calling thread's Looper, so the caller needs one, and both
		// the Handler callback and any download reply start on that thread. A memory hit calls
		// listener at once with the stored bitmap; a miss hands the disk read to a new thread.
		if((null == URL) || URL.equals(""))
			return ;
		
		try
		{
			Bitmap bitmap = null;
			

			final String key = String.format("%1$d_%2$d_%3$d_%4$s", bScale, width, height, URL);
			
			MyBitmap 	reBitmap = m_mapBitmap.get(key);
			if(null!=reBitmap)
			{
				bitmap = reBitmap.m_bitmap;
			}
			else
			{		
				final Handler handler = new Handler()
				{
		    		@Override
		    		public void handleMessage(Message msg)    
		    		{
		    			// A Bitmap in msg.obj means the indexed file decoded; an empty message
		    			// means the image must be downloaded.
		    			if(null!=msg.obj)
		    			{
		    				Class c = msg.obj.getClass();
			    			if(Bitmap.class == c)
			    			{
			    				// 本地读取，成功
			    				Bitmap bitmap = (Bitmap)msg.obj;
			    				if(null!=listener) listener.onResult(bitmap);
			    				return;
			    			}
		    			}

		    			// The download is decoded by MyUtil.inputStream2Bitmap with 1080 and 1920.
		    			// It is first saved unscaled under the "0_0_0_URL" key with a name lacking
		    			// the bScale prefix, and a resized copy under the full key follows only
		    			// when bScale is 1. This path does not add anything to m_mapBitmap.
		    			MyUtil.getData(URL, null, null, new MyUtil.onListener()
		    			{
		    				@Override
		    				public void onResult(Object result) 
		    				{
		    					Bitmap bitmap = null;
		    	            	
		    					try		    	            		
		    	            	{
		    	            		if(null!=result)
		    	            		{
		    	            			// A result that is not a byte[] throws ClassCastException,
		    	            			// which the catch below absorbs, so listener still gets
		    	            			// null.
		    	            			InputStream is = new ByteArrayInputStream((byte[]) result);
		    	            			if(null!=is)
		    	            			{
		    	            				bitmap = MyUtil.inputStream2Bitmap(is, 1080, 1920);
		    	            				if(null!=bitmap)
		    	            				{
		    	            					// Example: URL "u" gives key "0_0_0_u", so the
		    	            					// unscaled copy is shared by every size and scale
		    	            					// requested for that URL.
		    	            					String strKeyOrg = String.format("%1$d_%2$d_%3$d_%4$s", 0, 0, 0, URL);
		    									String strFilenameOrg = getMD5Str(strKeyOrg);
		    									writeBitmapToFile(strFilenameOrg, bitmap);
		    									m_mapCache.put(strKeyOrg, strFilenameOrg);
		    	            					
		    	            					int widthBitmap = bitmap.getWidth();
		    	            					int heightBitmap = bitmap.getHeight();
		    	            					if(1==bScale && widthBitmap>0 && heightBitmap>0 && width>0 && height>0)
		    	            					{
		    	            						float scaleWidth = (float)width/widthBitmap;
		    	            						float scaleHeight = (float)height/heightBitmap;
		    	            						
		    	            						Matrix matrix = new Matrix();
		    	            					    matrix.postScale(scaleWidth, scaleHeight);
		    	            					    bitmap= Bitmap.createBitmap(bitmap, 0, 0, widthBitmap, heightBitmap, matrix, true);
		    	            					    
		    	            					    String filenameScale = getMD5Str(key);
		            								writeBitmapToFile(filenameScale, bitmap);
			            							m_mapCache.put(key, filenameScale);
		    	            					}
		            					
		            							writeMapToIndexFile();
		    	            				}
		    	            			}
		    	            		}
		    	            	}
		    	            	catch (Exception e) 
		    	            	{
		    						e.printStackTrace();
		    					}
		    		    			        				
		    					// listener receives the resized bitmap, the unscaled one, or null
		    					// when the download or decode failed.
		    					if(null!=listener) listener.onResult(bitmap);
		    				}
		    			});
		    			
		        	};		       	
		       	};   

		       	final Handler handler1 = handler;			
				Thread thread;
				
				// The message is obtained before any work so that an empty one is still sent on a
				// disk miss. If an exception escapes before sendMessage, nothing is sent and
				// listener is never called.
				thread = new Thread(new Runnable()
				{
					public void run() 
				    {
						try
						{		
							Message msg = handler1.obtainMessage();
												
				            String filename = m_mapCache.get(key);
				            if(null!=filename)
				            {
				            	// 本地读取
				            	Bitmap bitmap = getBitmapFromFile(filename);
				            	if(null!=bitmap)
								{
									MyBitmap _Bitmap = new MyBitmap();
									_Bitmap.m_bitmap = bitmap;
									_Bitmap.m_time = System.currentTimeMillis();
									
									m_mapBitmap.put(key, _Bitmap);
									
				            		msg.obj = bitmap;
								}
				            }	     			
								
							handler1.sendMessage(msg);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
				    }});
		       	
				thread.start();
			}
			
			// Only a memory hit has a bitmap here; misses report later through the Handler.
			if(null!=bitmap)
			{
				if(null!=listener) listener.onResult(bitmap);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// 读取本地文件的数据
	public void getLocalData(String strPath, int width, int height, int bScale, final MyUtil.onListener listener)   
	{
		// Same flow as the asynchronous getData but for a local path. On a miss the thread decodes
		// the indexed cache file, or else loads strPath with the requested width and height, saves
		// it under a MyUtil.getMD532Str name and rewrites the index. The Handler calls listener
		// only when a bitmap arrives, so a failed load gives no callback at all.
		if((null == strPath) || strPath.equals(""))
			return ;
		
		try
		{
			Bitmap bitmap = null;
			

			final String key = String.format("%1$d_%2$d_%3$d_%4$s", bScale, width, height, strPath);
			
			MyBitmap 	reBitmap = m_mapBitmap.get(key);
			if(null!=reBitmap)
			{
				bitmap = reBitmap.m_bitmap;
			}
			else
			{		
				final Handler handler = new Handler()
				{
		    		@Override
		    		public void handleMessage(Message msg)    
		    		{
		    			if(null!=msg.obj)
		    			{
		    				Class c = msg.obj.getClass();
			    			if(Bitmap.class == c)
			    			{
			    				// 本地读取，成功
			    				Bitmap bitmap = (Bitmap)msg.obj;
			    				if(null!=listener) listener.onResult(bitmap);
			    			}
		    			}
		        	};		       	
		       	};   

		       	final Handler handler1 = handler;			
				Thread thread;
				
				thread = new Thread(new Runnable()
				{
					public void run() 
				    {
						try
						{		
							Message msg = handler1.obtainMessage();
												
				            String filename = m_mapCache.get(key);
				            Bitmap bitmap;
				            if(null!=filename)
				            {
				            	bitmap = getBitmapFromFile(filename);			            	
				            }	
				            else
				            {
				            	bitmap = MyUtil.getBitmapByPath(strPath, MyUtil.getOptions(strPath), width, height);
				            	if(null!=bitmap)
								{
				            		String strFilename = MyUtil.getMD532Str(key);
									writeBitmapToFile(strFilename, bitmap);									
									m_mapCache.put(key, strFilename);

	            					writeMapToIndexFile();
								}
				            }
				        	
				        	if(null!=bitmap)
			            	{
				        		MyBitmap _Bitmap = new MyBitmap();
								_Bitmap.m_bitmap = bitmap;
								_Bitmap.m_time = System.currentTimeMillis();
								
								m_mapBitmap.put(key, _Bitmap);
								
			            		msg.obj = bitmap;	
			            	}
				        	
							handler1.sendMessage(msg);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
				    }});
		       	
				thread.start();
			}
			
			if(null!=bitmap)
			{
				if(null!=listener) listener.onResult(bitmap);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public boolean delData(String URL)   
	{
		// Removes every entry whose source part equals URL, whatever its scale and size, including
		// the "0_0_0_" copies. Returns true only if at least one file was deleted. Memory bitmaps
		// in m_mapBitmap are left in place.
		if(URL==null || URL.length()==0) 
			return false;

		List<String> listFile = new ArrayList<String>();
		synchronized (m_mapCache)
		{
			Iterator<String> iter = m_mapCache.keySet().iterator();
			while (iter.hasNext())
			{
				String key = iter.next();
				String[] parts = key.split("_", 4);
				if(parts.length==4 && URL.equals(parts[3]))
				{
					listFile.add(m_mapCache.get(key));
					// Removing through the iterator while holding the lock lets entries go
					// mid-loop without ConcurrentModificationException.
					iter.remove();
				}
			}
		}
		if(listFile.isEmpty()) 
			return false;
		writeMapToIndexFile();

		boolean bDel = false;
		for(int i=0; i<listFile.size(); i++)
		{
			File file = new File(m_cachePath + listFile.get(i));
			if(file.exists() && file.isFile() && file.delete())
				bDel = true;
		}
		if(bDel)
		{			
			return true;
		}
		  
		return false;
	}		

	private Bitmap getBitmapFromFile(String filename)
	{
		// Decodes with 1080 and 1920 passed to MyUtil.getBitmapByPath whatever size the caller
		// asked for, so memory hits and disk hits can differ in size.
		String strPath = m_cachePath + filename;
		return MyUtil.getBitmapByPath(strPath, MyUtil.getOptions(strPath), 1080, 1920);
	}	
	
	// 得到字符串的MD5值
	private String getMD5Str(String str)
	{
		MessageDigest messageDigest = null;

		try 
		{
			// If the MD5 algorithm is unavailable, System.exit ends the whole process.
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();
	    
			messageDigest.update(str.getBytes("UTF-8"));
	    
		} catch (NoSuchAlgorithmException e) 
		{
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();
	
		for (int i = 0; i < byteArray.length; i++) 
		{
			if(Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
    
		// The digest bytes become 32 hex digits, each zero-padded to two above. substring(8,24)
		// keeps the middle 16 digits, bytes 4 through 11, uppercased.
		return md5StrBuff.substring(8,24).toString().toUpperCase();
	}			

	public void writeBitmapToFile(String fileName, Bitmap bitmap)
	{
		MyUtil.writeBitmapToFile(m_cachePath + fileName, bitmap);
	}	
	
	public byte[] Bitmap2Bytes(Bitmap bm) 
	{
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 // PNG is lossless, so Android ignores the quality value of 100 here.
		 bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		 return baos.toByteArray();
	}
	
	// for task
	
	private class TaskCheckBitmap extends TimerTask
	{
		/**
		 * Runs every five minutes and holds m_mapBitmap's lock for the whole scan, so SyncMap's
		 * synchronized put and remove wait until it finishes. It only drops references: bitmaps
		 * are not recycled and disk files stay.
		 */
		public void run() 
		{
			try 
			{					
				long timeCur = System.currentTimeMillis();
				
				List<String> listKey = new ArrayList<String>(); 
				
				synchronized (m_mapBitmap)
				{
				Iterator<String> iter = m_mapBitmap.keySet().iterator();
				while(iter.hasNext())
				{
					String key = iter.next();
					
					MyBitmap _Bitmap = m_mapBitmap.get(key);
					if(null!=_Bitmap)
					{
						if((timeCur-_Bitmap.m_time)>CHECK_CACHE_BITMAP)
							listKey.add(key);
					}
				}
				
				// Keys are removed in a second pass so the map is not changed while its key
				// iterator is live.
				for(int i=0; i<listKey.size(); i++)
				{
					String strKey = listKey.get(i);
					m_mapBitmap.remove(strKey);
				}
				}
					
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
