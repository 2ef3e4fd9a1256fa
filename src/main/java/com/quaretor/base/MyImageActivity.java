/*
 * Shows a list of pictures one at a time in a zoomable image view, with horizontal swipes moving
 * between them. In edit or add mode the user can also capture or pick new pictures and delete the
 * current one. The list lives in the static s_list, where each entry is a map with keys such as
 * "func", "picture", "type", "bitmap" and "imageView". onCreate fills it from the "pictures" JSON
 * extra, onActivityResult and onDelete change it, and updateUI draws the entry at the static
 * m_index. Static s_nCamera marks a pending camera capture so a recreated activity keeps its list,
 * and onBack resets all of this shared state.
 */
package com.quaretor.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture listener so the GestureDetector built in onCreate can report flings,
 * which step between pictures.
 */
public class MyImageActivity extends MyActivity implements
		GestureDetector.OnGestureListener {

	protected MyImageView m_ivPicture;
	protected RelativeLayout m_rlView;
	protected ProgressBar m_progressBar;
	protected GestureDetector m_gestureDetector;
	protected TextView m_tvNum;
	protected LinearLayout m_llFunction;
	protected Button m_btnChoose;
	protected Button m_btnAdd;
	protected Button m_btnDelete;
	protected Button m_btnRotation;
	/**
	 * Static and public, so the list survives the activity being recreated and can be read by
	 * other code after this screen finishes.
	 */
	public static ArrayList<HashMap<String, Object>> s_list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Position of the displayed entry, also static; updateUI clamps it into the list's range
	 * before drawing.
	 */
	protected static int m_index = 0;
	/**
	 * Cap on the list size that onAdd enforces and that add mode shows as the counter's
	 * denominator.
	 */
	protected int m_maxAddNum = 1;

	public static final int MODE_VIEW = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_ADD = 2;
	protected int m_mode = MODE_VIEW;
	/**
	 * File the camera is told to write to, chosen in onCreate and decoded again when the capture
	 * returns.
	 */
	protected String m_strCurPhotoPath;
	protected int m_nRotation = 0;
	protected final static int RESULT_LOAD_IMAGE = 1;
	protected final static int REQUEST_CAMERA = 2;

	/**
	 * Set to 1 when a camera capture is launched, and back to 0 after a gallery pick or onBack.
	 */
	protected static int s_nCamera = 0;
	/**
	 * Counts camera results since the last reset; the capture file is deleted on the second one.
	 */
	protected static int s_onResumeNum = 0;

	/**
	 * Display size, replaced in onCreate; used as the bounds when decoding picture files.
	 */
	public int m_nWidth = 720;
	public int m_nHeight = 1280;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start, leftover entries are dropped; after a camera launch they are kept so
		// the capture can be added to them.
		if (s_nCamera == 0) {
			s_list.clear();
		}
		WindowManager wm = this.getWindowManager();
		m_nWidth = wm.getDefaultDisplay().getWidth();
		m_nHeight = wm.getDefaultDisplay().getHeight();
		// Must run before the listeners below, because it creates the buttons they are attached
		// to.
		createContentView();

		m_layHeader.setVisibility(View.GONE);

		m_gestureDetector = new GestureDetector(this);

		m_btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
		if (m_tvTitle != null) {
			m_tvTitle.setText("图片浏览");
		}

		// The choose button is hidden by createContentView but still opens the same source dialog
		// as the add button.
		m_btnChoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onAdd();
			}
		});
		m_btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDelete();
			}
		});
		m_btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onAdd();
			}
		});

		// Try candidate directories in order and use the first writable one
		for (int i = 0; i < 7; i++) {
			// An exception from one candidate only moves the loop on to the next. For example, a
			// writable external storage root gives "<root>/photo.jpg" and stops the loop at the
			// first try.
			try {
				if (i == 0) {
					m_strCurPhotoPath = Environment.getExternalStorageDirectory()
							.getPath();
				} else if (1 == i) {
					m_strCurPhotoPath = Environment
							.getDataDirectory().getPath();
				} else if (2 == i) {
					m_strCurPhotoPath = Environment
							.getDownloadCacheDirectory().getPath();
				} else if (3 == i) {
					m_strCurPhotoPath = Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DCIM).getPath();
				} else if (4 == i) {
					m_strCurPhotoPath = Environment.getRootDirectory()
							.getPath();
				} else if (5 == i) {
					m_strCurPhotoPath = "/";
				} else if (6 == i) {
					m_strCurPhotoPath = "/udisk";
				}
				File file = new File(m_strCurPhotoPath);
				if (!file.exists()) {
					// The mkdir result is ignored; canWrite alone decides whether the candidate is
					// used.
					file.mkdir();
				}
				if (file.canWrite()) {
					// The suffix is appended only to a writable candidate, and the fallback check
					// below relies on it.
					m_strCurPhotoPath += "/photo.jpg";
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The fallback under the application path is used only when no candidate was writable.
		if (m_strCurPhotoPath == null || !m_strCurPhotoPath.endsWith("/photo.jpg")) {
			MyApplication app = ((MyApplication) getApplicationContext());
			// The application path is joined directly with no separator added.
			m_strCurPhotoPath = app.PATH + "photo/photo.jpg";
		}
		// The intent must carry extras; a null bundle would throw on the calls below.
		Bundle bundle = getIntent().getExtras();
		if (s_nCamera == 0) {
			// When returning from the camera, the static index kept from before is used instead of
			// the extra.
			m_index = bundle.getInt("index");
		}

		String pictures = bundle.getString("pictures");
		m_mode = bundle.getInt("mode");
		// getInt gives 0 for a missing key, so the default of 1 stays unless the extra is larger.
		int maxAddNum = bundle.getInt("maxAddNum");
		if (maxAddNum > 1) {
			m_maxAddNum = maxAddNum;
		}
		// A malformed string stops parsing; entries added before the error remain in s_list and
		// the rest are skipped without notice.
		try {
			// Expects {"pictures":[{"func":…,"picture":…,"type":…}]}. This is skipped after a
			// camera launch so the same entries are not appended twice.
			if (s_nCamera == 0 && pictures != null && pictures.length() > 0) {
				JSONObject jsonObj = new JSONObject(pictures);
				JSONArray jsonPictures = jsonObj.getJSONArray("pictures");
				for (int i = 0; i < jsonPictures.length(); i++) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					JSONObject jsonItem = (JSONObject) jsonPictures.get(i);
					String func = null, picture = null;
					if (jsonItem.has("func") && !jsonItem.isNull("func")) {
						func = (String) jsonItem.get("func");
					}
					if (jsonItem.has("picture") && !jsonItem.isNull("picture")) {
						picture = (String) jsonItem.get("picture");
					}
					// Only a "type" of "file" changes how updateUI loads the entry: the picture is
					// decoded as a local path instead of fetched as a web picture.
					if (jsonItem.has("type")) {
						String type = (String) jsonItem.get("type");
						item.put("type", type);
					}
					// Both keys are always stored, possibly as null, which onAdd and
					// onActivityResult treat as a replaceable slot.
					item.put("func", func);
					item.put("picture", picture);
					s_list.add(item);
				}
			}
		} catch (JSONException e) {
		}
		updateUI();

		if (m_mode == MODE_VIEW) {
			m_llFunction.setVisibility(View.GONE);
		} else if (MODE_EDIT == m_mode || MODE_ADD == m_mode) {
			m_llFunction.setVisibility(View.VISIBLE);
			// With nothing to show in edit or add mode, the camera opens at once. Setting
			// s_nCamera stops a recreated activity from reloading the list or launching again.
			if (s_nCamera == 0 && s_list.size() == 0) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this path, which
				// onActivityResult then decodes.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_strCurPhotoPath)));
				startActivityForResult(intent, REQUEST_CAMERA);
				s_nCamera = 1;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		// Back is acted on at key down and runs onBack's cleanup instead of the default finish;
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBack();
			bHandled = true;
		} else {
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}

	/**
	 * Builds a black container inside the base class's m_llContent. It holds the picture area with
	 * the image view and a centred progress bar, a counter label at the top right, and a bottom
	 * function bar with three buttons.
	 */
	protected void createContentView() {
		super.createContentView();

		RelativeLayout rlView = new RelativeLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rlView.setLayoutParams(params);
		rlView.setBackgroundColor(0xFF000000);
		m_llContent.addView(rlView);

		m_rlView = new RelativeLayout(this);
		m_rlView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rlView.addView(m_rlView);

		m_ivPicture = new MyImageView(this);
		m_ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		WindowManager wm = this.getWindowManager();
		int nWidth = wm.getDefaultDisplay().getWidth();
		// The scaling area is the display height minus 25 dp, and updateUI repeats the same
		// computation.
		int nHeight = wm.getDefaultDisplay().getHeight() - MyUtil.dip2px(this, 25);
		m_ivPicture.setScale(true, nWidth, nHeight);
		m_ivPicture.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_ivPicture.setBackgroundColor(0xFF000000);
		m_rlView.addView(m_ivPicture);

		m_progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams lpProgressBar = new RelativeLayout.LayoutParams(
				48, 48);
		lpProgressBar.setMargins(8, 8, 8, 8);
		lpProgressBar.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpProgressBar.addRule(RelativeLayout.CENTER_VERTICAL);
		m_progressBar.setLayoutParams(lpProgressBar);
		m_rlView.addView(m_progressBar);
		// The image view keeps a reference to this progress bar.
		m_ivPicture.m_progressBar = m_progressBar;

		LinearLayout llInfo = new LinearLayout(this);
		llInfo.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llInfo.setOrientation(LinearLayout.HORIZONTAL);
		rlView.addView(llInfo);

		m_tvNum = new TextView(this);
		m_tvNum.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams lpTVNum = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTVNum.setMargins(0, 8, 8, 8);
		lpTVNum.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		m_tvNum.setLayoutParams(lpTVNum);
		rlView.addView(m_tvNum);

		m_llFunction = new LinearLayout(this);
		m_llFunction.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lpFunction = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpFunction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_llFunction.setLayoutParams(lpFunction);
		rlView.addView(m_llFunction);

		m_btnChoose = new Button(this);
		LinearLayout.LayoutParams lpBtnChoose = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lpBtnChoose.setMargins(0, 4, 0, 4);
		m_btnChoose.setText("选择图片");
		m_btnChoose.setLayoutParams(lpBtnChoose);
		// Hidden, so only delete and add show, each with weight 1 to split the bar's width.
		m_btnChoose.setVisibility(View.GONE);
		m_llFunction.addView(m_btnChoose);

		m_btnDelete = new Button(this);
		LinearLayout.LayoutParams lpBtnDelete = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lpBtnDelete.setMargins(8, 8, 8, 8);
		m_btnDelete.setText("删除");
		m_btnDelete.setBackgroundColor(0xFFEC3B48);
		m_btnDelete.setTextColor(0xFFffffff);
		m_btnDelete.setTextSize(18);
		m_btnDelete.setLayoutParams(lpBtnDelete);
		m_llFunction.addView(m_btnDelete);

		m_btnAdd = new Button(this);
		LinearLayout.LayoutParams lpBtnAdd = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lpBtnAdd.setMargins(8, 8, 8, 8);
		m_btnAdd.setText("添加");
		m_btnAdd.setBackgroundColor(0xFF1E86F1);
		m_btnAdd.setTextColor(0xFFffffff);
		m_btnAdd.setTextSize(18);
		m_btnAdd.setLayoutParams(lpBtnAdd);
		m_llFunction.addView(m_btnAdd);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the content URI is turned into a file path through MediaStore's DATA
		// column, then decoded within the display size.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String strPicturePath = cursor.getString(columnIndex);
			cursor.close();
			Bitmap bitmap = MyUtil.getBitmapByPath(strPicturePath,
					MyUtil.getOptions(strPicturePath), m_nWidth, m_nHeight);

			if (m_index < s_list.size()) {
				HashMap<String, Object> item = s_list.get(m_index);
				if (item != null) {
					String strFunc = (String) item.get("func");
					// If the current entry has a non-null func other than "del", the new picture
					// is appended and the index moves to it. An entry with a null or "del" func is
					// instead overwritten in place and marked "add".
					if (strFunc != null && !strFunc.equals("del")) {
						HashMap<String, Object> item1 = new HashMap<String, Object>();
						item1.put("bitmap", bitmap);
						item1.put("func", "add");
						s_list.add(item1);
						m_index = s_list.size() - 1;
					} else {
						item.put("bitmap", bitmap);
						item.put("func", "add");
					}
				}
			} else {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("bitmap", bitmap);
				item.put("func", "add");
				s_list.add(item);
				m_index++;
			}
			updateUI();
		} else if (requestCode == REQUEST_CAMERA && 1 == s_nCamera) {
			Bitmap bitmap = MyUtil.getBitmapByPath(m_strCurPhotoPath,
					MyUtil.getOptions(m_strCurPhotoPath), m_nWidth, m_nHeight);
			// A cancelled capture leaves no decodable file, so the list stays unchanged.
			if (bitmap != null) {
				if (bitmap.getWidth() > bitmap.getHeight()) {
					// Every landscape capture turns 90 degrees.
					m_nRotation = 90;
					bitmap = MyUtil.bitmapRotation(bitmap, m_nRotation);
				}
				// Same placement rule as the gallery branch, except that appending advances the
				// index by one.
				if (m_index < s_list.size()) {
					HashMap<String, Object> item = s_list.get(m_index);
					if (item != null) {
						String strFunc = (String) item.get("func");
						if (strFunc != null && !strFunc.equals("del")) {
							HashMap<String, Object> item1 = new HashMap<String, Object>();
							item1.put("bitmap", bitmap);
							item1.put("func", "add");
							s_list.add(item1);
							m_index++;
						} else {
							item.put("bitmap", bitmap);
							item.put("func", "add");
						}
					}
				} else {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("bitmap", bitmap);
					item.put("func", "add");
					s_list.add(item);
					m_index++;
				}
				updateUI();
			}
			
			// Example: the first result raises the count to 1 and keeps the file; the second
			// deletes it and resets the count. onAdd, onDelete and onBack reset the count and
			// delete the file themselves.
			s_onResumeNum++;
			if (s_onResumeNum >= 2) {
				s_onResumeNum = 0;
				File file = new File(m_strCurPhotoPath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Clamps the index, then sets the counter text: index 2 of 5 entries shows "3/5", or "3/max"
	 * in add mode. A "del" entry shows blank, and a "file" entry is decoded from its path. Any
	 * other entry shows its bitmap, or otherwise loads its URL and records the view under
	 * "imageView" so checkData can take its drawing cache.
	 */
	protected void updateUI() {
		if (s_list.size() > 0) {
			if (m_index < 0) {
				m_index = 0;
			} else if (m_index >= s_list.size()) {
				m_index = s_list.size() - 1;
			}
			if (MODE_ADD == m_mode) {
				m_tvNum.setText(String.format("%1$d/%2$d", m_index + 1,
						m_maxAddNum));
			} else {
				m_tvNum.setText(String.format("%1$d/%2$d", m_index + 1,
						s_list.size()));
			}
			Map<String, Object> item = s_list.get(m_index);
			if (item != null) {
				String func = (String) item.get("func");
				if (func != null && func.equals("del")) {
					m_ivPicture.setImageBitmap(null);
				} else {
					String strType = (String) item.get("type");
					if (strType != null && strType.equals("file")) {
						String strPicture = (String) item.get("picture");
						if (strPicture != null && strPicture.length() > 0) {
							m_ivPicture.setImageBitmap(MyUtil.getBitmapByPath(
									strPicture,
									MyUtil.getOptions(strPicture), m_nWidth,
									m_nHeight));
						} else {
							m_ivPicture.setImageBitmap(null);
						}
					} else {
						Bitmap bitmap = (Bitmap) item.get("bitmap");
						if (bitmap == null) {
							m_ivPicture
									.setWebPicture((String) item.get("picture"), 0, 0, 0);
							item.put("imageView", m_ivPicture);
						} else {
							m_ivPicture.setImageBitmap(bitmap);
						}
					}
				}
			}
		} else {
			// An empty list shows "0/" followed by the list size or the add cap.
			m_index = 0;
			if (MODE_ADD == m_mode) {
				m_tvNum.setText(String.format("%1$d/%2$d", m_index, m_maxAddNum));
			} else {
				m_tvNum.setText(String.format("%1$d/%2$d", m_index, s_list.size()));
			}
			m_ivPicture.setImageBitmap(null);
		}
		WindowManager wm = this.getWindowManager();
		int nWidth = wm.getDefaultDisplay().getWidth();
		int nHeight = wm.getDefaultDisplay().getHeight() - MyUtil.dip2px(this, 25);
		m_ivPicture.setScale(true, nWidth, nHeight);
	}

	protected void onAdd() {
		// The old capture file is removed so a capture that writes nothing cannot be decoded as a
		// leftover photo.
		s_onResumeNum = 0;
		File file = new File(m_strCurPhotoPath);
		if (file.exists()) {
			file.delete();
		}
		String[] SRC = { "相机拍照", "相册导入" };
		// The cap applies only when the current entry exists and is not "del", since a "del" entry
		// is replaced rather than added. Example: a cap of 3 with 3 live entries shows the toast
		// and opens no dialog.
		if (m_index < s_list.size()) {
			HashMap<String, Object> item = s_list.get(m_index);
			if (item != null) {
				String strFunc = (String) item.get("func");
				if (strFunc == null
						|| (strFunc != null && !strFunc.equals("del"))) {
					if (s_list.size() >= m_maxAddNum) {
						Toast.makeText(this,
								String.format("最多可添加%1$d张照片", m_maxAddNum),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("图片源");
		// No item is preselected. Choice 0 launches the camera and 1 the gallery, and s_nCamera is
		// set to match so onActivityResult and onCreate take the right path.
		dialog.setSingleChoiceItems(SRC, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_strCurPhotoPath)));
							startActivityForResult(intent, REQUEST_CAMERA);
							s_nCamera = 1;
						} else if (1 == which) {
							Intent intent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, RESULT_LOAD_IMAGE);
							s_nCamera = 0;
						}
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * Removes the current entry outright rather than marking it "del". Example: 3 entries at index
	 * 2 leaves 2 entries, and updateUI clamps the index to 1.
	 */
	protected void onDelete() {
		s_onResumeNum = 0;
		File file = new File(m_strCurPhotoPath);
		if (file.exists()) {
			file.delete();
		}
		if (s_list.size() > 0) {
			if (m_index < s_list.size()) {
				s_list.remove(m_index);
			} else {
				s_list.remove(m_index);
			}
			updateUI();
		}
	}

	/**
	 * Prepares a picture list for a caller. Each stored image view's drawing cache becomes the
	 * entry's bitmap, and "del" entries lose their bitmap but stay. "add" entries keep their
	 * bitmap, while other entries drop it, and both lose "func". The first entry with a bitmap or
	 * non-empty URL is shown in imageView, which is cleared if there is none.
	 */
	public static void checkData(MyImageView imageView,
			ArrayList<HashMap<String, Object>> pictures) {
		boolean bShow = false;
		for (int i = 0; i < pictures.size(); i++) {
			HashMap<String, Object> picture = pictures.get(i);
			if (picture != null) {
				ImageView imageViewTmp = (ImageView) picture.get("imageView");
				if (imageViewTmp != null) {
					picture.put("bitmap", imageViewTmp.getDrawingCache());
					picture.remove("imageView");
				}
				String func = (String) picture.get("func");
				if (func != null && func.equals("del")) {
					picture.remove("bitmap");
				} else if (func != null && func.equals("add")) {
					if (!bShow) {
						Bitmap bitmap = (Bitmap) picture.get("bitmap");
						picture.put("bitmap", bitmap);
						if (bitmap == null) {
							String pictureURL = (String) picture.get("picture");
							if (pictureURL != null && pictureURL.length() > 0) {
								imageView.setWebPicture(pictureURL);
								bShow = true;
							}
						} else {
							imageView.setImageBitmap(bitmap);
							bShow = true;
						}
					}
					picture.remove("func");
				} else {
					if (!bShow) {
						Bitmap bitmap = (Bitmap) picture.get("bitmap");
						if (bitmap == null) {
							String pictureURL = (String) picture.get("picture");
							if (pictureURL != null && pictureURL.length() > 0) {
								imageView.setWebPicture(pictureURL);
								bShow = true;
							}
						} else {
							imageView.setImageBitmap(bitmap);
							bShow = true;
						}
					}
					picture.remove("bitmap");
					picture.remove("func");
				}
			}
		}
		if (!bShow) {
			imageView.setImageBitmap(null);
		}
	}

	/**
	 * ACTION_MASK strips the pointer index, so a second finger's ACTION_POINTER_DOWN is
	 * recognised. Events the image view does not consume go to the gesture detector and then to
	 * the base class.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean bReturn = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			bReturn = m_ivPicture.mouseDown(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			bReturn = m_ivPicture.mousePointDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			bReturn = m_ivPicture.mouseMove(event);
			break;
		case MotionEvent.ACTION_UP:
			// The up result is not kept, so the detector still receives the up event it needs to
			// report a fling.
			m_ivPicture.mouseUp();
			break;
		default:
			break;
		}
		if (!bReturn) {
			if (!m_gestureDetector.onTouchEvent(event)) {
				bReturn = super.onTouchEvent(event);
			}
		}

		return bReturn;
	}

	/**
	 * Unused gesture callbacks return false, letting the event fall through to the base class.
	 */
	public boolean onDown(MotionEvent e) {

		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean bHandled = true;
		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();
		// Only mostly horizontal swipes over 50 px count. Example: moving from x 400 to x 300
		// gives -100, so the next picture is shown. At either end the index is clamped and nothing
		// is redrawn.
		if (Math.abs(x) > Math.abs(y)) {
			if (x > 50) {
				m_index--;
				if (m_index < 0) {
					m_index = 0;
				} else {
					updateUI();
				}
			} else if (x < -50) {
				m_index++;
				if (m_index >= s_list.size()) {
					m_index = s_list.size() - 1;
				} else {
					updateUI();
				}
			} else {
				bHandled = false;
			}
		} else {
			bHandled = false;
		}

		return bHandled;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Resets every static field so the next launch starts with an empty list, then deletes the
	 * capture file.
	 */
	public void onBack() {
		s_onResumeNum = 0;
		s_nCamera = 0;
		s_list.clear();
		m_index = 0;
		File file = new File(m_strCurPhotoPath);
		if (file.exists()) {
			file.delete();
		}
		finish();
	}
	
	/**
	 * Rotates only entries that hold a bitmap and are not "del"; URL-only entries are left as they
	 * are.
	 */
	public void onRotation(int orientationDegree) {
		if (s_list != null && m_index < s_list.size()) {
			Map<String, Object> item = s_list.get(m_index);
			if (item != null) {
				String func = (String) item.get("func");
				if (func == null || !func.equals("del")) {
					Bitmap bitmap = (Bitmap) item.get("bitmap");
					if (bitmap != null) {
						bitmap = MyUtil.bitmapRotation(bitmap, orientationDegree);
						if (bitmap != null) {
							item.put("bitmap", bitmap);
							m_ivPicture.setImageBitmap(bitmap);
						}
					}
				}
			}
		}
	}
}
