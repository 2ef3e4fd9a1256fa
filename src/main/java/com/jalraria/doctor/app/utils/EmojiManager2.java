/*
 * Loads an emoji list from the asset file doctoremoji and builds from it a text-to-name map, a
 * single regex alternation of all emoji texts, a flat list, and fixed-size pages for a picker.
 * dealExpression uses the regex and the map to place scaled image spans over each emoji in a
 * string, while buildEmojiSpan makes a span for one picked entry. All of this state lives in
 * static fields shared by every caller, so loadEmojis (directly or through getPages) must run
 * before dealExpression can match anything.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CHATEMOJI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析类
 */
public class EmojiManager2 {

	private static EmojiManager2 instance;
	/**
	 * Keys are the emoji text and values are the image file name without its extension. The map is
	 * filled by parseEmojiData and read by replaceEmojis.
	 */
	public static HashMap<String,String> emojiNameMap = new HashMap<String, String>();// 表情对照名字map，<表情,表情名>
	public static List<CHATEMOJI> emojiList = new ArrayList<CHATEMOJI>();
	/**
	 * Each page holds 20 slots plus a delete entry.
	 */
	private static List<List<CHATEMOJI>> emojiPages = new ArrayList<List<CHATEMOJI>>();

	/**
	 * 获取实例
	 */
	public static EmojiManager2 getInstance(){
		if(instance == null){
			instance = new EmojiManager2();
		}
		return instance;
	}
	/**
	 * Grows by one "text|" piece for each parsed line. parseEmojiData does not reset it, so every
	 * reload appends the same pieces again. The trailing "|" leaves an empty alternative that
	 * matches the empty string.
	 */
	public static String expressionRegex = "";
	private EmojiManager2(){}

	public SpannableString buildEmojiSpan(Context context, CHATEMOJI em){
		String key = em.getCharacter();	//表情字符
		if(TextUtils.isEmpty(key)){
			return null;
		}
		SpannableString faceSpan = null;
		String assetPath = em.getPath();
		Bitmap bitmap = loadAssetBitmap(context, assetPath);
		// The image is scaled to a square whose side is the R.dimen.y36 dimension in pixels.
		int emotionImgSizePx = context.getResources().getDimensionPixelSize(R.dimen.y36);
		bitmap = Bitmap.createScaledBitmap(bitmap, emotionImgSizePx, emotionImgSizePx, true);
		ImageSpan span = new ImageSpan(context, bitmap); 
		faceSpan = new SpannableString(key);
		// The span covers the whole emoji text, so that text is drawn as the image.
		faceSpan.setSpan(span, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return faceSpan;
	}
	private void parseEmojiData(List<String> assetTxt, Context context){
		
		emojiPages.clear();
		emojiList.clear();
		// The lists are cleared before this null check. A failed read therefore leaves no pages,
		// and getPages will try to load again on its next call.
		if(assetTxt == null){
			return;
		}
		
		Logger.error("ParseData");
		
		try {
			for(String res : assetTxt){
				// Each line is split on the ideographic full stop into a file name and an emoji
				// text, for example "a.png。x".
				String[] emojiStr = res.split("\\。");
				// The name is the part before the last dot, so "a.png" gives "a". A line with no
				// dot, or with no second part, throws, and the catch then ends the whole parse,
				// pages included.
				String faceName = emojiStr[0].substring(0, emojiStr[0].lastIndexOf("."));
				if(emojiStr[1].contains("0x")){
					String glyph = emojiStr[1].replace("0x", "");
					int codePoint = Integer.parseInt(glyph, 16);
					// A "0x" value is read as hexadecimal and replaced by the character for that
					// code point, so "0x41" becomes "A". Values above 0xFFFF become a surrogate
					// pair.
					emojiStr[1] = String.valueOf(Character.toChars(codePoint));
				}
				emojiNameMap.put(emojiStr[1], faceName);//<UniChar, fileName>
				
				//组装表情正则表达式
				String faceRegex = emojiStr[1]
						.replace("(", "\\(")
						.replace(")", "\\)")
						.replace("|", "\\|")
						.replace("$", "\\$")
						.replace("+", "\\+")
						.replace("-", "\\-")
						.replace("*", "\\*")
						.replace("?", "\\?"); 
				// The emoji text is escaped so that it matches literally inside the combined
				// alternation.
				expressionRegex += faceRegex + "|";
				
				//放入emojiList
				CHATEMOJI em = new CHATEMOJI();
				em.setPath("assets://emo/"+emojiStr[0]);
				em.setCharacter(emojiStr[1]);
				em.setFaceName(faceName);
				emojiList.add(em);
			}
	
			// The number of pages is the list size divided by 20, rounded up, so 45 emojis give 3
			// pages.
			int emojiSize = (int) Math.ceil(emojiList.size() / 20.0);
			for (int i = 0; i < emojiSize; i++) {
				emojiPages.add(buildEmojiPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Each call creates a new matcher from the start of the text, skips matches that start before
	 * spanEnd, spans the first usable match, then recurses past it and stops. The recursion depth
	 * therefore equals the number of emojis found.
	 */
	private void replaceEmojis(Context context,  SpannableString ss, Pattern pattern, int spanEnd) throws Exception{
		Matcher faceMather = pattern.matcher(ss);
		while (faceMather.find()) {
			String faceTag = faceMather.group();
			if(faceMather.start()<spanEnd){
				continue;
			}
			
			String faceName = emojiNameMap.get(faceTag);
			// Empty matches from the trailing "|" and texts missing from the map both find no name
			// here and are skipped.
			if(TextUtils.isEmpty(faceName)){
				continue;
			}
			Bitmap bitmap = null;
			bitmap = loadEmojiBitmap(context, faceName);
			// Inline images are scaled to the R.dimen.x678 size, which is a different size from
			// the one buildEmojiSpan uses.
			int emotionImgSizePx = context.getResources().getDimensionPixelSize(R.dimen.x678);
			bitmap = Bitmap.createScaledBitmap(bitmap, emotionImgSizePx, emotionImgSizePx, true);
			ImageSpan span = new ImageSpan(bitmap);
			spanEnd = faceMather.start() + faceTag.length();
			ss.setSpan(span,
					faceMather.start(), spanEnd,
					0x11); //Spanned.SPAN_INCLUSIVE_EXCLUSIVE
			if (spanEnd < ss.length()) {
				replaceEmojis(context, ss, pattern, spanEnd);
			}
			break;
		}
	}

	/**
	 * The pattern is compiled again on every call from the current expressionRegex. Any error is
	 * logged, and the text is returned with only the spans set before the error.
	 */
	public SpannableString dealExpression(Context context, String content){
		if(null == content){
			content = "";
		}
		SpannableString ss = new SpannableString(content);
		Pattern pattern = Pattern.compile(expressionRegex);
		try {
			replaceEmojis(context,ss, pattern, 0);
		} catch (Exception e) {
			Logger.errorTagged("dealExpression", e.getMessage());
		}
		return ss;
	}
	
	/**
	 * 取表情
	 */
	public void loadEmojis(Context context){
		List<String> jsonStr = readEmojiAssetLines(context);
		parseEmojiData(jsonStr, context);
	}
	
	public List<List<CHATEMOJI>> getPages(Context context){
		// Loading happens only while there are no pages. When the asset yields no pages, every
		// call tries to load again.
		if(emojiPages.size() == 0){
			loadEmojis(context);			
		}
		return emojiPages;
	}
	
	/**
	 * 组装当前聊天框中显示的页面
	 */
	private  List<CHATEMOJI> buildEmojiPage(int page){
		// For example, page 2 of 45 emojis has start 40 and end 60, which is clipped to 45. That
		// gives 5 entries, 15 blank fillers, then the delete entry.
		int start = page * 20;
		int end = start + 20;
		if(end > emojiList.size()){
			end = emojiList.size();
		}
		List<CHATEMOJI> list = new ArrayList<CHATEMOJI>();
		list.addAll(emojiList.subList(start, end));
		if(list.size() < 20){
			int size = list.size();
			for(int i=0;i<20-size;i++){
				list.add(new CHATEMOJI());
			}
		}
		// After the padding the list always has 20 items, so every page ends with the delete entry
		// as its 21st item.
		if(list.size() == 20){
			CHATEMOJI em = new CHATEMOJI();
			em.setId(R.drawable.emotion_del_normal);
			list.add(em);
		}
		return list;
	}
	
	public static List<String> readEmojiAssetLines(Context context){
		try {
			List<String> array = new ArrayList<String>();
			// Reads the asset as UTF-8, one list item per line. Null is returned on an I/O error.
			InputStream is = context.getResources().getAssets().open("doctoremoji");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				array.add(line);
			}
			is.close();
			return array;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取Bitmap
	 */
	private Bitmap loadAssetBitmap(Context context, String path){
		AssetManager am = context.getResources().getAssets();
		InputStream in;
		Bitmap bitmap = null;
		try {
			path = path.replace("assets://", "");
			in = am.open(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	private Bitmap loadEmojiBitmap(Context context, String path){
		AssetManager am = context.getResources().getAssets();
		InputStream in;
		Bitmap bitmap = null;
		try {
			in = am.open("emo/"+path+".png");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
}
