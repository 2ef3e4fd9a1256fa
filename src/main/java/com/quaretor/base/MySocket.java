/*
 * Wraps one UDP or TCP endpoint whose mode, peer and listener are fixed at construction; the
 * constructor opens the socket and starts a RecvRunnable on the shared thread pool. That runnable
 * calls receive() in a loop. Each call blocks on the socket and adds the messages it gets to
 * m_listRecv as RecvItems, and the runnable then hands each complete item to the listener and
 * clears the list. send() wraps text in an "RU", length, "EA", body, "SY" frame and writes it from
 * a pool thread; TCP input is cut back into bodies by those frames, while UDP datagrams are passed
 * on whole. close() closes the socket, which ends a blocked receive, and clears m_bRun so the loop
 * stops.
 */
package com.quaretor.base;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class MySocket {
	
	public static final int MODE_TCP = 0;
	public static final int MODE_UDP = 1;
	/**
	 * Size of both receive buffers: DatagramSocket.receive cuts a longer datagram to 4096 bytes,
	 * and one TCP read takes at most 4096 chars.
	 */
	private static final int MAX_RECV_BUFFER_LENGTH = 4096;

	/**
	 * Loop flag for RecvRunnable; set by the constructor, cleared by close() or when the TCP
	 * stream ends.
	 */
	boolean m_bRun = false;
	public int m_nMode = MODE_UDP;
	public String m_strIP = "";
	public int m_nPort = 0;

	// UDP
	private DatagramSocket m_socketUDP = null;
	/**
	 * Reused for every UDP receive; after each call it also holds the sender's address and port,
	 * which getRemoteIP and getRemotePort read.
	 */
	private DatagramPacket m_packetRecv = null;
	private byte[] m_bufUDPreceiver = new byte[MAX_RECV_BUFFER_LENGTH];

	// Receiver
	public RecvRunnable m_runnableRecv = null;
	public MyUtil.onListener m_recvListener = null;
	
	// TCP
	private String m_strRecviver;
	private Socket m_socketTCP = null;
	private BufferedReader m_bufferedReaderTCP = null;
	private PrintWriter m_printWriterTCP = null;
	private char[] m_bufRecviverTCP = new char[MAX_RECV_BUFFER_LENGTH];
	
	/**
	 * One received message with the peer it came from; strIP and nPort come from the socket's
	 * current peer, not from the frame.
	 */
	public class RecvItem {
		public String strMessage;
		public String strIP;
		public int nPort;
	};
	/**
	 * Filled by receive() and emptied after each pass of RecvRunnable, which calls receive()
	 * itself, so each pass delivers what one receive() call produced.
	 */
	private List<RecvItem> m_listRecv = new ArrayList<RecvItem>();	
	
	public class RecvRunnable implements Runnable {
		
		public MySocket socket = null; 
		
		/**
		 * Each pass blocks in receive() until data arrives, then dispatches the items. An
		 * exception thrown by the listener ends the thread, because the catch sits outside the
		 * while loop.
		 */
		public void run() {
			try {
				while(m_bRun) {
					
					socket.receive();
					for (int i = 0; i < m_listRecv.size(); i++) {
						RecvItem recvItem = m_listRecv.get(i);
						// Items lacking text or peer are logged and dropped, not passed to the
						// listener.
						if(recvItem.strMessage != null && recvItem.strIP != null) {
							Log.e("RECV", recvItem.strIP + ":" + recvItem.nPort + ":" + recvItem.strMessage);
							if(m_recvListener != null) {
								m_recvListener.onResult(recvItem);
							}
						}
						else {
							Log.e("RECV NULL", recvItem.strMessage);
						}
					}
					// Cleared only after dispatch, so the listener sees each item once.
					m_listRecv.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	public class SendRunnable implements Runnable {

		public String strMessage;

		/**
		 * UDP resolves m_strIP on each send, so a target changed by setIPPort applies from the
		 * next message on. TCP flushes explicitly because PrintWriter autoflush does not fire on
		 * print.
		 */
		public void run() {
			try {
				if(1 == m_nMode) {
					if(m_socketUDP != null){
						byte[] byteData = strMessage.getBytes("UTF-8");
						DatagramPacket packet = new DatagramPacket(byteData, byteData.length, InetAddress.getByName(m_strIP), m_nPort);
						m_socketUDP.send(packet);						
					}
				}
				else if(MODE_TCP == m_nMode){
					if(m_printWriterTCP != null) {
						m_printWriterTCP.print(strMessage);
						m_printWriterTCP.flush();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Opening a TCP connection blocks the calling thread for up to 5000 ms. Any failure is only
	 * printed; the receiver is then not started, and sockets not yet created stay null.
	 */
	public MySocket(int nMode, String strIP, int nPort, MyUtil.onListener onRecv) {
		
		try {
			m_nMode = nMode;
			m_strIP = strIP;
			m_nPort = nPort;
			
			m_recvListener = onRecv;
			
			// Set before the receiver starts so its first loop check passes.
			m_bRun = true;
			
			if(1 == m_nMode) {
				if(m_socketUDP == null) {
					m_socketUDP = new DatagramSocket();
				}
				if(m_packetRecv == null) {
					// The packet wraps m_bufUDPreceiver directly, so receive() decodes the text
					// from that array.
					m_packetRecv = new DatagramPacket(m_bufUDPreceiver, m_bufUDPreceiver.length);
				}
			}
			else if(MODE_TCP == m_nMode) {
				if(m_socketTCP == null) {
					m_socketTCP = new Socket();
					SocketAddress socAddress = new InetSocketAddress(m_strIP, m_nPort);
					m_socketTCP.connect(socAddress, 5000);
				}
				if(m_bufferedReaderTCP == null) {
					m_bufferedReaderTCP = new BufferedReader(
							new InputStreamReader(m_socketTCP.getInputStream()));
				}
				if(m_printWriterTCP == null) {
					m_printWriterTCP = new PrintWriter(
							m_socketTCP.getOutputStream(),
							true);
				}
			}
			
			m_runnableRecv = new RecvRunnable();
			m_runnableRecv.socket = this;
			MyThreadPoolUtils.execute(m_runnableRecv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only UDP mode changes the target; TCP stays on its connected peer. The result is false on
	 * every path.
	 */
	public boolean setIPPort(String strIP, int nPort) {
		try {
			
			if(1 == m_nMode) {
				m_strIP = strIP;
				m_nPort = nPort;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * InetAddress text has the form host/address, where the host part may be empty, and the part
	 * after the slash is kept. The TCP socket address adds :port, so the text between the slash
	 * and the first colon is taken.
	 */
	public String getRemoteIP() {
		String str = null;
		if(1 == m_nMode) {
			String tmp = m_packetRecv.getAddress().toString();
			int pos = tmp.indexOf("/");
			str = tmp.substring(pos+1);
			return str;
		}
		else if(MODE_TCP == m_nMode) {
			String tmp = m_socketTCP.getRemoteSocketAddress().toString();
			int pos = tmp.indexOf("/");
			int pos2 = tmp.indexOf(":");
			str = tmp.substring(pos+1, pos2);
			return str;
		}
		return null;
	}
	
	/**
	 * In UDP mode this is the port of the last datagram's sender; in TCP mode, the connected
	 * peer's port; 0 for any other mode.
	 */
	public int getRemotePort() {
		if(1 == m_nMode) {
			return m_packetRecv.getPort();
		}
		else if(MODE_TCP == m_nMode) {
			return m_socketTCP.getPort();
		}
		return 0;
	}

	/**
	 * The length field counts bytes in the platform default charset, zero-padded to four digits,
	 * so "hello" goes out as "RU0005EAhelloSY". True means the frame was queued on the pool, not
	 * that it was written.
	 */
	public boolean send(String strMessage) {
		
		try {
			SendRunnable runnableSend = new SendRunnable();
			int nLen = strMessage.getBytes().length;
			String strLen = String.format("%04d", nLen);
			// Frame: "RU" + 4-digit byte length + "EA" + body + "SY"
			runnableSend.strMessage = "RU" + strLen + "EA" + strMessage + "SY";
			MyThreadPoolUtils.execute(runnableSend);
			
			Log.e("SEND", m_strIP + ":" + m_nPort + ":" + strMessage);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Each call does one blocking read and adds zero or more RecvItems to m_listRecv. For TCP,
	 * chars build up in m_strRecviver, and every complete frame is cut out; an incomplete one
	 * stays buffered from its "RU" for the next call.
	 */
	public void receive()
	{
		int nCurPos = 0;
		try 
		{
			if(1 == m_nMode) {

				// Blocks until a datagram arrives or the socket is closed; closing makes it throw.
				m_socketUDP.receive(m_packetRecv);
				
				RecvItem recvItem = new RecvItem();
				// Only the received length is decoded; bytes left from earlier, longer datagrams
				// sit past it in the buffer.
				recvItem.strMessage = new String(m_bufUDPreceiver, 0, m_packetRecv.getLength(), "UTF-8");
				recvItem.strIP = getRemoteIP();
				recvItem.nPort = getRemotePort();
				// UDP text is delivered as received, frame markers included; the frame parser
				// below serves TCP only.
				m_listRecv.add(recvItem);
				return;
			}
			else if(MODE_TCP == m_nMode) 
			{
				// Reads whatever chars are available, up to 4096, so a frame may arrive split
				// across calls or several may arrive together.
				int nLength = m_bufferedReaderTCP.read(m_bufRecviverTCP);
				if(nLength > 0) {
					m_strRecviver += String.valueOf(m_bufRecviverTCP, 0, nLength);
				}
				else {
					// -1 means the peer closed the stream; clearing m_bRun lets the receive loop
					// finish.
					if(nLength < 0) {
						m_bRun = false;
					}
					return ;
				}
			}
			else {
				return;
			}

			while(m_strRecviver.length() > 0)
			{				
				// Anything before the first "RU" is skipped; with no "RU" at all, the whole buffer
				// is discarded.
				int nPosHead = m_strRecviver.indexOf("RU");
				if(nPosHead < 0) {
					m_strRecviver = "";
					return;
				}
				
				nCurPos = nPosHead + 2;
				int nPosLen = nPosHead + 2;
				int nPosMid = nPosLen + 4;
				
				nCurPos = nPosMid;
				
				// At least "RU" plus four digits must be buffered before the length can be read.
				if(m_strRecviver.length() < nPosMid) {
					// wait for the rest of the header
					m_strRecviver = m_strRecviver.substring(nPosHead);
					return;
				}
				String strLen = m_strRecviver.substring(nPosLen, nPosMid);
				// Non-digit text here throws NumberFormatException; the catch then drops the
				// buffer up to nCurPos, which at this point lies just past the length digits.
				int nLen = Integer.valueOf(strLen);
				int nLenTmp = Math.min(nLen, m_strRecviver.length()-nPosMid);
				
				// The length counts bytes while the buffer holds chars. This window starts at the
				// "EA" marker and holds up to nLen chars. It is re-encoded, and each byte beyond
				// one that a char needs lowers nLen; for all-ASCII text, nLen is unchanged.
				String strTmp = m_strRecviver.substring(nPosMid, nPosMid+nLenTmp);
				
				nLen -= strTmp.getBytes().length - strTmp.length();
				// "EA", nLen chars and "SY" must follow the length; otherwise the frame stays
				// buffered from its "RU". Tracing "RU0005EAhelloSY": nPosMid is 6, nLen is 5, and
				// 6+2+5+2 = 15 fits the 15-char buffer.
				if(nPosMid + 2 + nLen + 2 > m_strRecviver.length())
				{
					// not enough content
					m_strRecviver = m_strRecviver.substring(nPosHead);
					return;
				}

				int nPosContent = nPosMid+2;
				int nPosTail = nPosContent + nLen;
				
				nCurPos = nPosTail;
				
				String strMid = m_strRecviver.substring(nPosMid, nPosContent);
				String strTail = m_strRecviver.substring(nPosTail, nPosTail+2);

				// Continuing the trace, the content is chars 8 to 13, "hello", and the buffer
				// keeps what follows position 15.
				if(strMid.equals("EA") && strTail.equals("SY"))
				{
					nCurPos = nPosTail+2;
					String strContent = m_strRecviver.substring(nPosContent, nPosTail);
							
					RecvItem recvItem = new RecvItem();
					recvItem.strMessage = strContent;
					recvItem.strIP = getRemoteIP();
					recvItem.nPort = getRemotePort();
					m_listRecv.add(recvItem);
		
					// next loop
					m_strRecviver = m_strRecviver.substring(nCurPos);
					continue;
				}
				
				// The markers did not match, so the buffer is cut just past where "EA" should be,
				// and the next "RU" is searched for.
				m_strRecviver = m_strRecviver.substring(nPosContent);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// On any error, the buffer is trimmed at the furthest checkpoint reached, so the same
			// bad chars are not parsed again.
			m_strRecviver = m_strRecviver.substring(nCurPos);
		}
	}
	
	/**
	 * Removes the receiver from the pool and closes the socket; a receive() already blocked on it
	 * then fails and returns, and the cleared m_bRun stops the loop.
	 */
	public void close() {
		try {			
			
			if(1 == m_nMode) {
				MyThreadPoolUtils.remove(m_runnableRecv);
				m_runnableRecv = null;
				m_socketUDP.close();
			}
			else if(MODE_TCP == m_nMode) {
				MyThreadPoolUtils.remove(m_runnableRecv);
				m_runnableRecv = null;
				if(m_socketTCP != null) {
					m_socketTCP.close();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_bRun = false;
	}
	
}
