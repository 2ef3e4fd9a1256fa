/*
 * Hosts a screen for composing a blog post as an ordered list of blocks, each either an editable
 * text box or a picture, shown in a ListView whose rows are bound by a custom ViewBinder. Buttons
 * add text blocks and pick pictures through MyImageActivity. m_nEditPosition, updated whenever a
 * row's text gains focus or changes or its delete button is tapped, decides where new blocks are
 * inserted. Publishing first asks for a title, then uploads every Bitmap block and stores each
 * returned URL in that block. Only after all uploads succeed does it submit the blocks as a JSON
 * array. A successful submit may post the blog to the user's zones, then offers a WeChat share and
 * opens the published page in a browser activity before closing.
 */
package com.jalraria.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.base.WebBrowserActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Zone;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogInfoActivity extends MyActivity {
	private FSApplication m_app = null;
	private EditText m_etBlogTitle;
	private Button m_btnAddText;
	private Button m_btnAddPicture;
	/**
	 * Each map is one block: "text" holds the typed text (empty for pictures), and "bitmap" holds
	 * "" for a text block or a Bitmap or String for a picture. onUpload adds "picture" with the
	 * uploaded URL.
	 */
	private List<HashMap<String, Object>> m_listContent = new ArrayList<HashMap<String, Object>>();
	private ListView m_lvContent;
	private BlogAdapter m_adapterContent;

	private ProgressBar m_proBarOperator;// 工具栏的转动
	private View m_vOperator;
	/**
	 * Reset to true at the start of onUpload and set false by a failed picture upload; while it is
	 * false, the upload loop posts no further pictures.
	 */
	private boolean m_bSuccess = true;
	/**
	 * m_nNeedUpload counts Bitmap blocks to upload and m_nUploaded counts successful uploads;
	 * onSubmit runs when the two become equal.
	 */
	private int m_nNeedUpload = 0;
	private int m_nUploaded = 0;
	public static final int MODE_VIEW = 0;
	public static final int MODE_EDIT = 10;
	public static final int MODE_ADD = 20;
	/**
	 * Moves to MODE_EDIT only after a successful submit, where setOperator then reveals
	 * m_vOperator.
	 */
	private int m_nMode = MODE_VIEW;

	/**
	 * Index of the block most recently focused, edited or targeted for deletion; new text and
	 * picture blocks are inserted right after it.
	 */
	private int m_nEditPosition = 0;
	/**
	 * Request codes for startActivityForResult. Only RESULT_PICTURE is started in this class, but
	 * onActivityResult answers all three.
	 */
	private static final int RESULT_TEXT = 1;
	private static final int RESULT_PICTURE = 2;
	private static final int RESULT_TEXT_EDIT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_app = (FSApplication) getApplication();

		setContentView(R.layout.activity_blog_info);

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_proBarOperator = (ProgressBar) findViewById(R.id.ProBarOperator);
		m_lvContent = (ListView) findViewById(R.id.lvContent);
		m_vOperator = findViewById(R.id.vOperator);
		m_btnAddPicture = (Button) findViewById(R.id.btnAddPicture);
		m_btnAddText = (Button) findViewById(R.id.btnAddText);
		m_tvTitle.setText("写博客");

		// 返回
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBack();
			}
		});

		// 发布
		m_btnOperator.setText("  发布  ");
		m_btnOperator.setVisibility(View.VISIBLE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The list counts empty text blocks too, so this check only rejects a list with no
				// blocks at all.
				if (m_listContent.size() != 0) {
					LayoutInflater inflater = getLayoutInflater();
					LinearLayout layoutTitle = (LinearLayout) inflater.inflate(R.layout.dialog_edit_blogtitle, null);
					m_etBlogTitle = (EditText) layoutTitle.findViewById(R.id.etTitle);
					View vOk = layoutTitle.findViewById(R.id.vOK);

					// Suggests a title from the first non-empty text block, cut to 10 characters,
					// and keeps it in m_strTitle so it is used if nothing is typed. For example, a
					// block reading "Tooth care tips for kids" gives "Tooth care".
					for (int i = 0; i < m_listContent.size(); i++) {
						String strContent = (String) m_listContent.get(i).get("text");
						if (strContent != null && strContent.length() > 0) {
							m_strTitle = strContent;
							if (m_strTitle.length() > 10) {
								m_strTitle = m_strTitle.substring(0, 10);
							}
							m_etBlogTitle.setHint(m_strTitle);
							break;
						}
					}

					// m_strTitle is still null here if no block has text and no earlier attempt
					// set it, so a generic prompt is shown instead.
					if (m_strTitle == null || m_strTitle.length() == 0) {
						m_etBlogTitle.setHint("亲，给您的博客取个漂亮的标题吧...");
					}

					vOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A typed title overrides the suggested one, while an empty field
							// keeps m_strTitle from the hint step. The publish button is swapped
							// for the spinner before onUpload, and the upload and submit callbacks
							// bring it back.
							String strTitle = m_etBlogTitle.getText().toString();
							if (strTitle != null && strTitle.length() > 0) {
								m_strTitle = strTitle;
							}
							m_btnOperator.setVisibility(View.GONE);
							m_proBarOperator.setVisibility(View.VISIBLE);
							onUpload();
							m_dialogBlogTitle.cancel();
						}
					});

					// The dialog is shown first, then its window gets a transparent background and
					// the inflated title layout at full width.
					m_dialogBlogTitle = new Dialog(BlogInfoActivity.this);
					m_dialogBlogTitle.show();
					m_dialogBlogTitle.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					m_dialogBlogTitle.getWindow().setContentView(layoutTitle, params);
				}
				else {
					showAlertDialog("发布博客", "博客内容不能为空", m_handler);
				}
			}
		});

		// 添加文字
		m_btnAddText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each new block starts as an empty text box; the empty "bitmap" string marks it
				// as text for the row binder and for onBack.
				HashMap<String, Object> mapItem = new HashMap<String, Object>();
				mapItem.put("text", "");
				mapItem.put("bitmap", "");
				m_listContent.add(mapItem);

				// When the edit position is not the last old block, the new block is moved to just
				// after it by shifting later blocks down one. For [A,B,C] at position 0, the list
				// after the add is [A,B,C,D]. B and C are saved, index 1 becomes D, then indexes 2
				// and 3 get B and C, giving [A,D,B,C].
				if (m_nEditPosition != m_listContent.size() - 2 && m_nEditPosition < m_listContent.size() - 1) {
					List<HashMap<String, Object>> listContent = new ArrayList<HashMap<String, Object>>();
					for (int i = m_nEditPosition + 1; i < m_listContent.size() - 1; i++) {
						HashMap<String, Object> mapContent = m_listContent.get(i);
						listContent.add(mapContent);
					}
					m_listContent.set(m_nEditPosition + 1, mapItem);

					for (int j = 0; j < listContent.size(); j++) {
						m_listContent.set(m_nEditPosition + 1 + j + 1, listContent.get(j));
					}
				}

				m_adapterContent.notifyDataSetChanged();
				// Scrolls so the inserted block at position + 1 is visible.
				if (m_nEditPosition < m_listContent.size()) {
					m_lvContent.setSelection(m_nEditPosition + 1);
				}
			}
		});

		// 添加图片
		m_btnAddPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Passes mode 2 and a limit of 5 pictures to the picker; the chosen pictures come
				// back through MyImageActivity.s_list, not through the result Intent.
				bundle.putInt("mode", 2);
				bundle.putInt("maxAddNum", 5);
				intent.putExtras(bundle);
				intent.setClass(BlogInfoActivity.this, MyImageActivity.class);
				startActivityForResult(intent, RESULT_PICTURE);
			}
		});

		// Binds each row's four target views itself and returns true for every one. Under the
		// SimpleAdapter ViewBinder contract this means no default binding is applied, and
		// vBlogItem gets no handling at all.
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view.getId() == R.id.etAddText) {
					// 内容
					final String content = (String) data;
					final EditText editText = (EditText) view;
					// Rows are recycled, so the watcher left on this EditText by its previous row
					// is removed before setText; otherwise setText would fire it and store the new
					// text through the old watcher.
					TextWatcher oldWatcher = (TextWatcher) editText.getTag(R.id.etAddText);
					if (oldWatcher != null) {
						editText.removeTextChangedListener(oldWatcher);
					}
					editText.setText(content != null ? content : "");
					
					// Finds the row's list index from the EditText's window position relative to
					// the ListView and records it as the edit position when focus arrives.
					editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								int[] locationList = new int[2];
								int[] locationView = new int[2];
								view.getLocationInWindow(locationView);
								m_lvContent.getLocationInWindow(locationList);
								int x = locationView[0] - locationList[0];
								int y = locationView[1] - locationList[1];
								int position = m_lvContent.pointToPosition(x, y);
								if (position >= 0 && position <= m_listContent.size()) {
									m_nEditPosition = position;
								}
							}
							
						}
					});

					// 当内容变化时，把对应的输入内容写入数组
					TextWatcher watcher = new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Recomputes the row index the same way on every change, then writes
							// the whole current text into that block's map.
							int[] locationList = new int[2];
							int[] locationView = new int[2];
							view.getLocationInWindow(locationView);
							m_lvContent.getLocationInWindow(locationList);
							int x = locationView[0] - locationList[0];
							int y = locationView[1] - locationList[1];
							int position = m_lvContent.pointToPosition(x, y);
							if (position >= 0 && position <= m_listContent.size()) {
								m_nEditPosition = position;
							}
							
							String value = editText.getText().toString();

							// The current input is stored as is, so an emptied field stores
							// empty text in the map.
							if (value != null) {
								HashMap<String, Object> mapItem = m_listContent.get(m_nEditPosition);
								mapItem.put("text", value);
								m_listContent.set(m_nEditPosition, mapItem);
							}
						}

					};
					// The new watcher is kept in the view's tag for the next rebind and is added
					// only after setText, so filling the field does not trigger it.
					editText.setTag(R.id.etAddText, watcher);
					editText.addTextChangedListener(watcher);
				}
				else if (view.getId() == R.id.rlInfo) {
					MyImageView imageView = (MyImageView) view.findViewById(R.id.ivPicture);
					EditText editText = (EditText) view.findViewById(R.id.etAddText);

					// A String value shows the EditText when it is "" (a text block) or otherwise
					// loads the picture it names into the image view. A Bitmap value is shown
					// directly, and any other type leaves visibility unchanged.
					if (data.getClass() == String.class) {
						String strPicture = (String) data;
						if (strPicture.length() == 0) {
							imageView.setVisibility(View.GONE);
							editText.setVisibility(View.VISIBLE);
						}
						else {
							imageView.setVisibility(View.VISIBLE);
							editText.setVisibility(View.GONE);
							MyUtil.showPictures(imageView, strPicture, R.drawable.pic_default);
						}
					}
					else if (data.getClass() == Bitmap.class) {
						imageView.setVisibility(View.VISIBLE);
						editText.setVisibility(View.GONE);
						Bitmap bitmap = (Bitmap) data;
						imageView.setImageBitmap(bitmap);
					}
				}
				else if (view.getId() == R.id.btnCancel) {
					// Delete finds the row under the button and, after confirmation, removes that
					// block; the index is captured at the tap and used by the dialog's OK action.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int[] locationList = new int[2];
							int[] locationView = new int[2];
							v.getLocationInWindow(locationView);
							m_lvContent.getLocationInWindow(locationList);
							int x = locationView[0] - locationList[0];
							int y = locationView[1] - locationList[1];
							int position = m_lvContent.pointToPosition(x, y);
							if (position >= 0 && position <= m_listContent.size()) {
								m_nEditPosition = position;
							}
							
							if (position >= 0 && position <= m_listContent.size()) {
								DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										m_listContent.remove(position);
										m_adapterContent.notifyDataSetChanged();
									}
								};
								showAlertDialog("提示", "要删除这段内容吗?", m_handler, onOKListener, null);
							}
						}
					});
				}

				return true;
			}
		};

		m_adapterContent = new BlogAdapter(this, m_listContent, R.layout.cell_blog_item, new String[] { "text", "bitmap", "text", "text" },
				new int[] { R.id.etAddText, R.id.rlInfo, R.id.btnCancel, R.id.vBlogItem }, viewBinder);
		// No divider line is drawn, only a 16-pixel gap between rows.
		m_lvContent.setDivider(null);
		m_lvContent.setDividerHeight(16);
		m_lvContent.setAdapter(m_adapterContent);
		// The screen starts with one empty text block, which BlogAdapter shows at position 0
		// without a delete button.
		HashMap<String, Object> mapItem = new HashMap<String, Object>();
		mapItem.put("text", "");
		mapItem.put("bitmap", "");
		m_listContent.add(mapItem);
		m_adapterContent.notifyDataSetChanged();
	}

	/**
	 * Scans blocks in order, skipping empty text blocks, and stops at the first one with text or a
	 * non-empty "bitmap". If none is found the screen closes at once; otherwise the user must
	 * confirm discarding the draft.
	 */
	public void onBack() {
		HashMap<String, Object> mapContent;
		boolean flag = true;
		for (int i = 0; i < m_listContent.size(); i++) {
			mapContent = m_listContent.get(i);
			String strContent = (String) mapContent.get("text");
			if (strContent != null && strContent.length() > 0) {
				flag = false;
				break;
			}
			else if (mapContent.get("bitmap") == null || "".equals(mapContent.get("bitmap"))) {
				continue;
			}
			else {
				flag = false;
			}
			break;
		}
		if (flag) {
			finish();
		}
		else {
			DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			// Uses the handler of the activity held in s_activityCur rather than this one's
			// m_handler.
			MyActivity.showAlertDialog("写博客", "确定要放弃正在编辑的内容吗", s_activityCur.m_handler, onOKlistener, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;

		// Back key presses go through the same discard check as the on-screen back view and are
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBack();
			bResult = true;
		}
		else {
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Exceptions, such as a result Intent without extras, are printed and ignored, so the
			// draft is kept.
			if (requestCode == RESULT_TEXT && resultCode == Activity.RESULT_OK && data != null) {
				String value = data.getExtras().getString("value");

				if (value != null && value.length() > 0) {
					HashMap<String, Object> mapItem = new HashMap<String, Object>();
					// Returned text is appended at the end with eight leading spaces, not inserted
					// at the edit position.
					mapItem.put("text", "        " + value);
					mapItem.put("bitmap", "");
					m_listContent.add(mapItem);

					m_adapterContent.notifyDataSetChanged();
				}
			}
			else if (requestCode == RESULT_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
				// Pictures are read from MyImageActivity's static list; the result Intent only has
				// to be non-null.
				ArrayList<HashMap<String, Object>> pictures = MyImageActivity.s_list;
				List<HashMap<String, Object>> listContent = new ArrayList<HashMap<String, Object>>();

				if (pictures != null && pictures.size() > 0) {
					// 把对应位置后的内容都取出来，插入到图片后面
					for (int i = 0; i < pictures.size(); i++) {
						HashMap<String, Object> picture = pictures.get(i);
						HashMap<String, Object> mapItem = new HashMap<String, Object>();
						mapItem.put("text", "");
						mapItem.put("bitmap", picture.get("bitmap"));
						listContent.add(mapItem);
						m_listContent.add(mapItem);
					}

					// 当没有在当前输入框中间插入时，直接新增一个输入框
					if (m_nEditPosition == m_listContent.size() - pictures.size() - 1 || m_nEditPosition >= m_listContent.size() - pictures.size()) {
						HashMap<String, Object> mapNewItem = new HashMap<String, Object>();
						mapNewItem.put("text", "");
						mapNewItem.put("bitmap", "");
						m_listContent.add(mapNewItem);
					}
					else {
						for (int i = m_nEditPosition + 1; i < m_listContent.size() - pictures.size(); i++) {
							HashMap<String, Object> mapContent = m_listContent.get(i);
							listContent.add(mapContent);
						}

						for (int j = 0; j < listContent.size(); j++) {
							m_listContent.set(m_nEditPosition + 1 + j, listContent.get(j));
						}
					}
						
					m_adapterContent.notifyDataSetChanged();
				}
			}
			else if (requestCode == RESULT_TEXT_EDIT && resultCode == Activity.RESULT_OK && data != null) {
				String value = data.getExtras().getString("value");

				if (value != null && value.length() > 0) {
					HashMap<String, Object> mapItem = new HashMap<String, Object>();
					mapItem.put("text", value);
					mapItem.put("bitmap", "");
					// Replaces the block at the edit position with the returned text and no
					// picture.
					m_listContent.set(m_nEditPosition, mapItem);
					m_adapterContent.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts Bitmap blocks and goes straight to onSubmit when there are none. Picture blocks
	 * already holding a String are neither counted nor uploaded.
	 */
	private void onUpload() {
		m_nNeedUpload = 0;
		m_nUploaded = 0;
		m_bSuccess = true;
		for (int i = 0; i < m_listContent.size(); i++) {
			Object object = m_listContent.get(i).get("bitmap");
			if (object != null && Bitmap.class == object.getClass()) {
				m_nNeedUpload++;
			}
		}

		if (m_nNeedUpload > 0) {
			for (int i = 0; i < m_listContent.size(); i++) {
				HashMap<String, Object> mapItem = m_listContent.get(i);
				Object object = mapItem.get("bitmap");
				if (object == null) {
					continue;
				}
				Class c = object.getClass();
				// Each Bitmap is scaled by MyUtil.bitmapSizeLimit with 480 and 360 and posted
				// under the "file" key; mapY keeps this block for the callback.
				if (Bitmap.class == c && m_bSuccess) {
					final HashMap<String, Object> mapY = mapItem;
					Bitmap newBitmap = MyUtil.bitmapSizeLimit((Bitmap) object, 480, 360);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("file", newBitmap);
					showProcessDialog(null, "正在上传图片...", m_handler);
					MyUtil.post(m_app.g_strUploadURL, params, new MyUtil.onListener() {

						@Override
						public void onResult(Object objResult) {
							try {
								cancelProcessDialog(m_handler);
								// Success needs a non-empty JSON array whose first object has code
								// 1; its "info" URL is stored as the block's "picture". The
								// success that makes m_nUploaded reach m_nNeedUpload triggers
								// onSubmit. Any other response, or a JSON error, falls through to
								// the failure steps below.
								String strResult = (String) objResult;
								if (strResult != null && strResult.length() > 0) {
									JSONArray jsonResults = new JSONArray(strResult);
									if (jsonResults.length() > 0) {
										JSONObject jsonResult = jsonResults.getJSONObject(0);
										int code = jsonResult.getInt("code");
										if (1 == code) {
											String strURL = jsonResult.getString("info");

											mapY.put("picture", strURL);

											m_nUploaded++;
											if (m_nNeedUpload == m_nUploaded) {
												onSubmit();
											}

											return;
										}
									}
								}
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							// Failure restores the publish button, hides the spinner and sets
							// m_bSuccess false; onUpload clears the counters again on the next
							// attempt.
							m_btnOperator.setVisibility(View.VISIBLE);
							m_proBarOperator.setVisibility(View.GONE);
							m_bSuccess = false;
							showAlertDialog("发布", "图片上传失败", m_handler);
						}
					});
				}
			}
		}
		else {
			onSubmit();
		}
	}

	/**
	 * Serialises the blocks into a JSON array. A block with non-empty text becomes {"text":...},
	 * otherwise a block with a "picture" URL becomes {"picture":...}, and empty text blocks
	 * without one are left out.
	 */
	private void onSubmit() {
		try {
			JSONObject jsonObject;
			HashMap<String, Object> mapItem;
			String strText;
			String strPicture;
			JSONArray jsonContent = new JSONArray();
			for (int i = 0; i < m_listContent.size(); i++) {
				mapItem = m_listContent.get(i);
				strText = (String) mapItem.get("text");
				if (strText != null && strText.length() > 0) {
					jsonObject = new JSONObject();
					jsonObject.put("text", strText);
					jsonContent.put(jsonObject);
				}
				else {
					strPicture = (String) mapItem.get("picture");
					if (strPicture != null) {
						jsonObject = new JSONObject();
						jsonObject.put("picture", strPicture);
						jsonContent.put(jsonObject);
					}
				}
			}
			showProcessDialog(null, "正在提交内容...", m_handler);
			// The callback receives a JSONObject, where code 1 means published and any other code
			// shows the server's "info" message.
			m_app.g_user.addBlog(jsonContent.toString(), m_strTitle, new MyUtil.onListener() {

				@Override
				public void onResult(Object objResult) {
					cancelProcessDialog(m_handler);
					JSONObject jsonResult = (JSONObject) objResult;
					if (jsonResult != null) {
						try {
							int code = jsonResult.getInt("code");
							if (1 == code) {
								m_nMode = MODE_EDIT;
								setOperator();
								showToast("发布博客成功", m_handler);
								
								// 获取地址
								JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
								JSONObject jsonRecord = jsonRecords.getJSONObject(0);
								String strBlogID = jsonRecord.getString("blogid");
								String strURL = jsonRecord.getString("url");

								// When auto sharing is on, the blog is added to every zone in the
								// user's zone map; each zone's reply code is read but not acted
								// on.
								if (m_app.g_user.m_bAutoShareZone) {
									Set<String> keySet = m_app.g_user.m_mapZone.keySet();
									Iterator<String> iter = keySet.iterator();
									while (iter.hasNext()) {
										String strZoneID = iter.next();
										Zone zone = m_app.g_user.m_mapZone.get(strZoneID);
										zone.addBlog(m_app.g_user.m_strSession, strBlogID, new MyUtil.onListener() {

											@Override
											public void onResult(Object objResult) {
												JSONObject jsonResult = (JSONObject) objResult;
												if (jsonResult != null) {
													try {
														jsonResult.getInt("code");
													}
													catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										});
									}
								}

								// The app logo is decoded as the share thumbnail. The browser then
								// opens the blog URL with the title, and this screen finishes.
								Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
								
								// 显示分享对话框
								MyUtil.shareToWeiXin(BlogInfoActivity.this, m_app.g_shareWeChatAppID, 1, bmpLogo, strURL,
										"Hi,我正在用牙医管家！", m_strTitle, "Hi,我正在用牙医管家！");
								
								// 打开博客页面
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("title", m_strTitle);
								bundle.putString("url", strURL);
								intent.putExtras(bundle);
								intent.setClass(BlogInfoActivity.this, WebBrowserActivity.class);
								startActivity(intent);
								finish();
							}
							else {
								showAlertDialog("发布博客", jsonResult.getString("info"), m_handler);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs after every callback, including a null result or a JSON error, so the
					// publish button is shown again and the spinner hidden.
					m_btnOperator.setVisibility(View.VISIBLE);
					m_proBarOperator.setVisibility(View.GONE);
				}
			});
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MODE_ADD and MODE_EDIT both show m_vOperator, while MODE_VIEW leaves its visibility as it
	 * is.
	 */
	private void setOperator() {
		if (MODE_ADD == m_nMode) {
			m_vOperator.setVisibility(View.VISIBLE);
		}
		else if (MODE_EDIT == m_nMode) {
			m_vOperator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * m_dialogBlogTitle holds the title dialog so its OK button can cancel it; m_strTitle is the
	 * title sent with the blog.
	 */
	private Dialog m_dialogBlogTitle;
	private String m_strTitle = null;

	/**
	 * Adds per-row rules on top of the bound views: the first row shows no delete button and takes
	 * focus, and every later row shows one.
	 */
	class BlogAdapter extends MySimpleAdapter {
		public BlogAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, SimpleAdapter.ViewBinder binder) {
			super(context, data, resource, from, to, binder);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView = super.getView(position, convertView, parent);

			EditText editText = (EditText) cellView.findViewById(R.id.etAddText);
			Button button = (Button) cellView.findViewById(R.id.btnCancel);

			// Row 0 is made focusable and requests focus on every bind, so the first text box is
			// ready for typing, and the first block cannot be removed through its row.
			if (position == 0) {
				button.setVisibility(View.GONE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.setClickable(true);
				editText.requestFocus();
			}
			else {
				button.setVisibility(View.VISIBLE);
			}

			return cellView;
		}
	}
}
