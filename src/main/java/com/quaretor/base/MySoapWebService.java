/*
 * Holds a namespace, method name and URL given at construction. get wraps a parameter map in
 * LWParames and stores the resulting XML exchange document under the key "xml" in a string map.
 * getXML writes one param element per entry: String values as escaped text, Bitmap values as the
 * string MyUtil.bitmapToString returns. Result callers implement onServiceListener.
 */
package com.quaretor.base;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;

public class MySoapWebService {

	public String m_strNameSpace;
	public String m_strMethod;
	public String m_strURL;

	public MySoapWebService(String strNameSpace, String strMethod, String strURL)
	{
		m_strNameSpace = strNameSpace;
		m_strMethod = strMethod;
		m_strURL = strURL;
	}
	
	public void get(HashMap<String, Object> parmes, onServiceListener listener)
	{
		HashMap<String, String> mapParames = new HashMap<String, String>();
		LWParames lwParmes = new LWParames(parmes);
		mapParames.put("xml", lwParmes.getXML() );
		
		
	}

	public class LWParames {
		public HashMap<String, Object> m_mapParams;

		public LWParames(HashMap<String, Object> mapParams) {
			m_mapParams = mapParams;
		}

		/**
		 * HashMap order is unspecified, so the param elements may come out in any order from one
		 * map to the next.
		 */
		public String getXML() {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("");
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				sb.append("<exchange>");
				sb.append("<params>");

				Iterator<String> iter = m_mapParams.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					if (key == null)
						continue;
					Object value = m_mapParams.get(key);
					if (value == null)
						continue;
					// Exact class checks: values of other types, such as an Integer, are left out
					// of the document. A String entry name = a<b becomes <param type="string"
					// name="name">a&lt;b</param>.
					if (value.getClass() == String.class)
						sb.append("<param type=\"string\" name=\"" + escapeXml(key) + "\">"
								+ escapeXml((String) value) + "</param>");
					else if (value.getClass() == Bitmap.class) {
						String strFile = MyUtil
								.bitmapToString((Bitmap) value);
						// A null from bitmapToString drops the entry; the file string is appended
						// without escaping.
						if (strFile != null)
							sb.append("<param type=\"file\" name=\"" + escapeXml(key)
									+ "\">" + strFile + "</param>");
					}
				}

				sb.append("</params>");
				sb.append("</exchange>");

				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		// Escapes XML special characters in attribute and text content
		private String escapeXml(String text) {
			StringBuilder out = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				switch (c) {
				case '&':
					out.append("&amp;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '"':
					out.append("&quot;");
					break;
				case '\'':
					out.append("&apos;");
					break;
				default:
					out.append(c);
					break;
				}
			}
			return out.toString();
		}
	}

	public interface onServiceListener {
		public void onServiceResult(HashMap<String, Object> mapResult);
	}
}
