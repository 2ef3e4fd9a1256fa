/*
 * A multi-select picker screen that shows a letter-indexed, checkable list and returns the chosen
 * items as the result extra "text". The intent extra "key_2" sets the mode, and the mode picks the
 * data source: 0 reads a records JSON, 1 loads ICD items, 2 and 3 load record tags, 4 takes charge
 * methods from the intent, and 5 and 6 load visit templates. Sources other than mode 0 pass
 * through addMissingSelections and then rebuildIndexedList, which fill displayList and signal the
 * handler to sort, refresh the adapter and update the side bar. Checkbox clicks add objects to, or
 * remove them from, selectedItems. The confirm button packs those objects into a result whose type
 * depends on the mode.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.PinyinUtils;
import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.bean.BasicTemplateBean;
import com.jalraria.doctor.app.bean.C3_VisitTempBean;
import com.jalraria.doctor.app.bean.ChargeMethod;
import com.jalraria.doctor.app.bean.IcdItem;
import com.jalraria.doctor.app.bean.ListChonseBean;
import com.jalraria.doctor.app.bean.RecodTagBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 改病例专家选择-可搜索 */
public class ChangeInfoExpertListSearchActivity  extends BaseActivity implements View.OnClickListener {

	private ListView	    listView;
	private TextView        titleText;
	private TextView	    tipText;
	private TextView          dialogText;

	private SideBar           sideBar;
	private EditText          searchEdit;
	private View				searchBar;
	private Button confirmButton;
	private ExpertListAdapter adapter;
	public CustomerService          templateApi;
	/**
	 * Rows currently shown. The adapter reads this list directly for its count, items and views,
	 * and the handler sorts it by pinyin before each refresh.
	 */
	private List<ListChonseBean>    displayList;

	private MedicalRecordRequest doctorApi;
	
	private DialogHelper loadingDialog;
	/**
	 * Selects the data source, the element type held in selectedItems and the result format.
	 * Values 0 to 6 are handled.
	 */
	private int mode = 0;
	/**
	 * Records JSON used by mode 0. When it is empty, readRawJson supplies it from a raw resource.
	 */
	private String jsonData;
	
	/**
	 * Unfiltered copy of the rows, replaced at the end of rebuildIndexedList. Clearing the search
	 * box restores displayList from it.
	 */
	private final List<ListChonseBean> allItems = new LinkedList<ListChonseBean>();
	/**
	 * First letters present in the list, stored as both key and value and handed to the side bar.
	 */
	public  HashMap<String, String> letterIndex = new HashMap<String, String>();

	private int lastFirstVisible = -1;
	/**
	 * Holds the initial selection text from the intent in modes 0 and 1, and after that the
	 * '|'-joined selection.
	 */
	private String textValue = "";
	/**
	 * Comma-separated charge-method names that canSelectMore does not count against limitNum.
	 */
	private String excludeItems;
	/**
	 * -1 means there is no selection limit.
	 */
	private int limitNum = -1;
	/**
	 * Insertion-ordered selection. Elements are String in mode 0, IcdItem in 1, RecodTagBean in 2
	 * and 3, ChargeMethod in 4, and BasicTemplateBean in 5 and 6.
	 */
	private Set<Object> selectedItems = new LinkedHashSet<>();
	/**
	 * Mirrors selectedItems.size() for the count shown on the confirm button.
	 */
	private int selectedCount;


	private List<IcdItem> icdItems;
	private List<RecodTagBean> recodTags;
	private List<ChargeMethod> chargeMethods;
	private List<BasicTemplateBean> templateBeans;

	/**
	 * Value of the "key_3" extra, passed on to the record-tag and visit-template requests.
	 */
	private String extraValue = "";

	/**
	 * Created on the activity's thread, so every message and post runs on the UI thread. Each
	 * message is the "data ready" signal, sent from rebuildIndexedList, from parseRecordsJson and
	 * on a null load result. It closes the loading dialog, sorts the rows, pushes them to the
	 * adapter and refreshes the side bar letters.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			loadingDialog.dismissQuietly();

			Collections.sort(displayList,new RoundingUtils.ChoosePinyinComparator());
			adapter.updateData(displayList);

			sideBar.setLetterMap(letterIndex);
		}
	};


	/**
	 * Reads the intent extras and starts the load for the current mode. It writes to titleText,
	 * confirmButton and searchBar, so it must run after initView.
	 */
	private void initIntentData() {
		mode=this.getIntent().getIntExtra("key_2", 0);
		titleText.setText(getTitleForMode());

		if (getIntent().hasExtra("key_3"))
			extraValue = getIntent().getStringExtra("key_3");
		if (getIntent().hasExtra("limit_num"))
			limitNum = getIntent().getIntExtra("limit_num", -1);

		if (getIntent().hasExtra("exclude_item"))
			excludeItems = getIntent().getStringExtra("exclude_item");

		jsonData = getIntent().getStringExtra("str_jsondata");

		// In modes 2, 3 and 4 the "text" extra carries a serialized bean list. In the other modes
		// it is a string that parseInitialText decodes.
		if (isRecodMode()) {
			if (getIntent().hasExtra("text")) {
				ArrayList<RecodTagBean> selectedList = (ArrayList<RecodTagBean>) getIntent().getSerializableExtra("text");
				if (selectedList != null && selectedList.size() > 0)
					selectedItems.addAll(selectedList);
			}
		} else if (mode == 4) {
			if (getIntent().hasExtra("text")) {
				ArrayList<ChargeMethod> selectedList = (ArrayList<ChargeMethod>) getIntent().getSerializableExtra("text");
				if (selectedList != null && selectedList.size() > 0)
					selectedItems.addAll(selectedList);
			}
			// In mode 4 the "charge" extra is the full option list, so no request is made for this
			// mode.
			if (getIntent().hasExtra("charge")) {
				chargeMethods = new LinkedList<>();
				ArrayList<ChargeMethod> chargeList = (ArrayList<ChargeMethod>) getIntent().getSerializableExtra("charge");
				if (chargeList != null && chargeList.size() > 0)
					chargeMethods.addAll(chargeList);
			}
		} else {
			if (getIntent().hasExtra("text")) {
				textValue = getIntent().getStringExtra("text");
			}
			parseInitialText(textValue);
		}

		selectedCount = selectedItems.size();
		// For example, two preselected items give the label "OK( 2 )", using whatever
		// R.string.str_ok holds.
		confirmButton.setText(getString(R.string.str_ok) + "( " + selectedCount + " )");
		// The dialog stays open until a handler message dismisses it, so each load path must end
		// with such a message.
		loadingDialog=new DialogHelper(activity);
        loadingDialog.showLoading();

		// Mode 0 hides the search bar and never calls initSearchBox, so searchEdit stays unset in
		// that mode.
		int isShowSearchBar = mode == 0 ? View.GONE : View.VISIBLE;
		searchBar.setVisibility(isShowSearchBar);
		if (mode != 0) {
			initSearchBox();
		}

		if (mode == 1) {
			icdItems = new LinkedList<>();
			this.loadIcdItems();
		} else if (isRecodMode()) {
			recodTags = new LinkedList<>();
			this.loadRecodTags();
		} else if (mode == 4) {
			if (chargeMethods == null)
				chargeMethods = new LinkedList<>();
			// The charge list is already in memory, so merging and indexing run right here instead
			// of in a request callback.
			addMissingSelections();
			rebuildIndexedList();
		} else if (mode == 5 || mode == 6) {
			templateBeans = new LinkedList<>();
			this.loadTemplateBeans(mode, "");
		} else if (mode == 0) {
			// 在子线程中读取数据，在主线程中解析
            new Thread(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(jsonData)){
						jsonData = readRawJson();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							parseRecordsJson(jsonData);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Reads R.raw.from3 as UTF-8, line by line, and joins the lines with no separator. On an
	 * IOException it returns whatever was read up to that point, which is an empty string if
	 * nothing was read.
	 */
	private String readRawJson() {
		StringBuffer sb = new StringBuffer();
		InputStream is = getResources().openRawResource(R.raw.from3);
		String line;
		String content;

		try {
		    BufferedReader bufferedReader = null;
		    if (is != null) {
		        bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		    }
		    while (null != bufferedReader && (line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
		    
		    if (is != null) {
		        is.close();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
		content = sb.toString();
		return content;
	}

	/**
	 * After each edit, non-empty text is lowercased and filtered. Empty text restores the full
	 * list from allItems.
	 */
	private void initSearchBox(){
		searchEdit = (EditText)findViewById(R.id.et_search);
		if(mode == 5 || mode == 6){
			searchEdit.setHint("员工名称或拼音搜索");
		}
		searchEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				if (value.length() > 0) {
					filterList(value.toLowerCase());
				} else if (value.length() == 0) {
					displayList.clear();
					displayList.addAll(allItems);
					refreshList();
				}
			}
		});
	}

	/**
	 * Starts from allItems and keeps a row when its name contains the condition or its lowercased
	 * pinyin starts with it. For example, "zh" keeps a row whose pinyin is "ZHANG", because
	 * "zhang" starts with "zh". It does nothing when displayList or the condition is null.
	 */
	private void filterList(String condition) {
		if (displayList == null
				|| condition == null) {
			return;
		}

		List<ListChonseBean> tempList = new LinkedList<ListChonseBean>();
		tempList.addAll(allItems);

		Iterator<ListChonseBean> iterator = tempList.iterator();
		while (iterator.hasNext()) {
			ListChonseBean listChonseBean = iterator.next();
			if (!(listChonseBean.getName().contains(condition)
					|| (listChonseBean.getPinyin().toLowerCase(Locale.US).startsWith(condition)))) {
				iterator.remove();
			}
		}

		// The shown list is replaced only when the matches differ from the current rows.
		if (!tempList.equals(displayList)) {
			displayList.clear();
			displayList.addAll(tempList);
			refreshList();
		}
	}

	/**
	 * Sorts and refreshes through the handler, but does not dismiss the dialog or update the side
	 * bar letters the way a handler message does.
	 */
	private void refreshList() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Collections.sort(displayList, new RoundingUtils.ChoosePinyinComparator());
					adapter.updateData(displayList);
				}
			});
		}
	}

	/**
	 * Modes 2 and 3 both use RecodTagBean. In the shown code they differ only in the title and in
	 * the mode value sent to getRecodTags.
	 */
	private boolean isRecodMode() {
		return mode == 2 || mode == 3;
	}

	/**
	 * Modes 5 and 6 fall through the switch and get an empty title.
	 */
	private String getTitleForMode() {
		String title = "";
		switch (mode) {
			case 0:
				title = "添加项目";
				break;
			case 1:
				title = getString(R.string.edite_diagnosis);
				break;
			case 2:
				title = "选择病历标签";
				break;
			case 3:
				title = "选择患者印象";
				break;
			case 4:
				title = "选择收费方式";
				break;
		}
		return title;
	}
	
	/**
	 * Creates displayList and the adapter bound to it. initIntentData and setListeners depend on
	 * both, so this runs first.
	 */
	private void initView() {
		searchBar = findViewById(R.id.searchbar);
		confirmButton = (Button) findViewById(R.id.btn_action);
		confirmButton.setText(getString(R.string.str_ok));
		confirmButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.patientuser));

		tipText = (TextView) findViewById(R.id.tv_center_tip);
        tipText.setText(getString(R.string.choose_expert_tip));

		listView = (ListView) findViewById(R.id.list_view);
		dialogText = (TextView) findViewById(R.id.letterText);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setDialogTextView(dialogText);
		displayList = new ArrayList<ListChonseBean>();
		adapter = new ExpertListAdapter(displayList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * A touched side-bar letter jumps the list to the first row of that section. Scrolling
	 * highlights the section of the row just above the first visible one.
	 */
	public void setListeners() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The lookup returns -1 when no row starts with that letter, and in that case the
				// list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At the top of the list, firstVisibleItem is 0, so position -1 is passed and
				// getSectionForPosition returns -1.
				int section = adapter
						.getSectionForPosition(firstVisibleItem - 1);

				// The highlight is only updated while the letter popup is hidden, so it does not
				// fight a drag on the side bar.
				if (! sideBar.getDialogTextView().isShown()) {
					sideBar.setSelction(section);
				}
				lastFirstVisible = firstVisibleItem;
			}
		});
	}


	/**
	 * The order matters: the layout first, then views, then intent data and loading, then
	 * listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2_info_select_list);
		initView();

		initIntentData();

		setListeners();
	
	}


	/**
	 * Matches by the mode's id field rather than by object identity, so a bean from the intent
	 * matches the one rebuilt from a request. Mode 0 is not handled here, because getView checks
	 * names directly. It returns false for null.
	 */
	private boolean isSelected(ListChonseBean bean) {
		if (bean == null)
			return false;

		for(Object obj: selectedItems) {
			if (mode == 1) {
				IcdItem selectedItem = (IcdItem)obj;
				if (selectedItem.getIcdidentity().equals(bean.getIcdItem().getIcdidentity())) {
					return true;
				}
			} else if (isRecodMode()) {
				RecodTagBean selectedItem = (RecodTagBean)obj;
				if (selectedItem.getId().equals(bean.getRecodTagBean().getId())) {
					return true;
				}
			} else if (mode == 4) {
				ChargeMethod selectedItem = (ChargeMethod)obj;
				if (selectedItem.getId().equals(bean.getChargeMethod().getId())) {
					return true;
				}
			} else if (mode == 5 || mode == 6){
				BasicTemplateBean selectedItem = (BasicTemplateBean)obj;
				if (selectedItem.getDictionaryidentity().equals(bean.getBasicTemplateBean().getDictionaryidentity())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes the first selected element whose mode-specific id equals the bean's id, then stops.
	 */
	private void removeSelected(ListChonseBean bean) {
		if (bean == null)
			return ;
		Iterator<Object> iterator = selectedItems.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (mode == 1) {
				IcdItem selectedItem = (IcdItem)obj;
				if (selectedItem.getIcdidentity().equals(bean.getIcdItem().getIcdidentity())) {
					iterator.remove();
					break;
				}
			} else if (isRecodMode()) {
				RecodTagBean selectedItem = (RecodTagBean)obj;
				if (selectedItem.getId().equals(bean.getRecodTagBean().getId())) {
					iterator.remove();
					break;
				}
			} else if (mode == 4) {
				ChargeMethod selectedItem = (ChargeMethod)obj;
				if (selectedItem.getId().equals(bean.getChargeMethod().getId())) {
					iterator.remove();
					break;
				}
			} else if (mode == 5 || mode == 6){
				BasicTemplateBean selectedItem = (BasicTemplateBean)obj;
				if (selectedItem.getDictionaryidentity().equals(bean.getBasicTemplateBean().getDictionaryidentity())) {
					iterator.remove();
					break;
				}
			}
		}
	}

	/**
	 * Appends each selected item that is missing from the mode's source list, so preselected
	 * entries still appear as rows. For tags, charge methods and templates, a selected item with
	 * an empty id is matched by name, and the list item's id is copied into it, which changes the
	 * selected bean. For example, a selected charge method named "A" with no id takes the id of
	 * the listed "A" and counts as present.
	 */
	private void addMissingSelections() {
		List<Object> appendingItems = new ArrayList<>(5);
		for (Object obj: selectedItems) {
			boolean isExist = false;
			if (mode == 1) {
				int size = icdItems.size();
				for (int i = 0; i < size; i++) {
					IcdItem listItem = icdItems.get(i);
					IcdItem selectedItem = (IcdItem)obj;
					if (selectedItem.getIcdidentity().equals(listItem.getIcdidentity())) {
						isExist = true;
						break;
					}
				}
			} else if (isRecodMode()) {
				int size = recodTags.size();
				for (int i = 0; i < size; i++) {
					RecodTagBean listItem = recodTags.get(i);
					RecodTagBean selectedItem = (RecodTagBean)obj;
					// Non-matching names are skipped. After a name match the id is filled, and the
					// check below confirms the match.
					if (TextUtils.isEmpty(selectedItem.getId())) {
						if (!selectedItem.getDicname().equals(listItem.getDicname()))
							continue;
						selectedItem.setId(listItem.getId());
					}
					if (!TextUtils.isEmpty(selectedItem.getId()) && selectedItem.getId().equals(listItem.getId())) {
						isExist = true;
						break;
					}
				}
			} else if (mode == 4) {
				int size = chargeMethods.size();
				for (int i = 0; i < size; i++) {
					ChargeMethod listItem = chargeMethods.get(i);
					ChargeMethod selectedItem = (ChargeMethod)obj;
					if (TextUtils.isEmpty(selectedItem.getId())) {
						if (!selectedItem.getMethodName().equals(listItem.getMethodName()))
							continue;
						selectedItem.setId(listItem.getId());
					}
					if (!TextUtils.isEmpty(selectedItem.getId()) && selectedItem.getId().equals(listItem.getId())) {
						isExist = true;
						break;
					}
				}
			} else if (mode == 5 || mode == 6){
				int size = templateBeans.size();
				for (int i = 0; i < size; i++) {
					BasicTemplateBean listItem = templateBeans.get(i);
					BasicTemplateBean selectedItem = (BasicTemplateBean)obj;
					if (TextUtils.isEmpty(selectedItem.getDictionaryidentity())) {
						if (!selectedItem.getDictionaryname().equals(listItem.getDictionaryname()))
							continue;
						selectedItem.setDictionaryidentity(listItem.getDictionaryidentity());
					}
					if (!TextUtils.isEmpty(selectedItem.getDictionaryidentity())
							&& selectedItem.getDictionaryidentity().equals(listItem.getDictionaryidentity())) {
						isExist = true;
						break;
					}
				}
			}
			if (!isExist) {
				appendingItems.add(obj);
			}
		}

		// The cast through Object is needed because the list is List<Object>. The elements already
		// have the mode's type, since they came from selectedItems.
		if (appendingItems.size() > 0) {
			if (mode == 1) {
				icdItems.addAll((Collection<IcdItem>) (Object) appendingItems);
			} else if (isRecodMode()) {
				recodTags.addAll((Collection<RecodTagBean>)(Object)appendingItems);
			} else if (mode == 4) {
				chargeMethods.addAll((Collection<ChargeMethod>)(Object)appendingItems);
			} else if (mode == 5 || mode == 6){
				templateBeans.addAll((Collection<BasicTemplateBean>)(Object)appendingItems);
			}
		}
		appendingItems.clear();
	}

	/**
	 * Wraps each source item in a ListChonseBean and appends it to displayList without clearing it
	 * first. Mode 1 derives the pinyin from the ICD name with PinyinUtils, and the other modes use
	 * the dictionarypy value. The sort key is the uppercased pinyin, with a non-letter first
	 * character replaced by '#'. For example, "zhang" gives key "ZHANG" and letter Z. "3ab" gives
	 * key "#AB" and letter #. An empty pinyin becomes "#", which gives key "##".
	 */
	private void rebuildIndexedList() {
		int size = 0;
		if (mode == 1)
			size = icdItems.size();
		else if (isRecodMode())
			size = recodTags.size();
		else if (mode == 4)
			size = chargeMethods.size();
		else if (mode == 5 || mode == 6)
			size = templateBeans.size();

		for (int i = 0; i < size; i++) {
			String pinYinStr = "";
			ListChonseBean bean = new ListChonseBean();
			if (mode == 1) {
				IcdItem icdItem = icdItems.get(i);
				pinYinStr = icdItem.getIcdname();
				bean.setName(pinYinStr);
				bean.setIcdItem(icdItem);
				pinYinStr = PinyinUtils.toPinyin(pinYinStr);
			} else if (isRecodMode()) {
				RecodTagBean recodTag = recodTags.get(i);
				pinYinStr = recodTag.getDictionarypy();
				bean.setName(recodTag.getDicname());
				bean.setRecodTagBean(recodTag);
			} else if (mode == 4) {
				ChargeMethod chargeMethod = chargeMethods.get(i);
				pinYinStr = chargeMethod.getDictionarypy();
				bean.setName(chargeMethod.getMethodName());
				bean.setChargeMethod(chargeMethod);
			} else if (mode == 5 || mode == 6){
				BasicTemplateBean basicTemplateBean = templateBeans.get(i);
				pinYinStr = basicTemplateBean.getDictionarypy();
				bean.setName(basicTemplateBean.getDictionaryname());
				bean.setBasicTemplateBean(basicTemplateBean);
			}

			if (TextUtils.isEmpty(pinYinStr))
				pinYinStr = "#";
			String sortString = "";
			if (pinYinStr != null && pinYinStr.length() > 0) {
				sortString = pinYinStr.toUpperCase(Locale.US);
				pinYinStr = String.valueOf(pinYinStr.charAt(0)).toUpperCase(Locale.US);
			} else {continue;}

			if (pinYinStr != null) {
				if (pinYinStr.matches("[A-Za-z]")) {
				} else {
					pinYinStr = "#";
					if (sortString.length() > 1) {
						sortString = sortString.substring(1);
					}
					sortString = "#" + sortString;
				}
				bean.setPinyin(sortString);
				letterIndex.put(pinYinStr, pinYinStr);
				displayList.add(bean);
			}

		}
		// allItems becomes a snapshot of displayList for the search filter to start from.
		allItems.clear();
		if (displayList.size() > 0)
			allItems.addAll(displayList);

		// Hands the finished rows to the handler, which sorts and displays them.
		handler.sendMessage(handler.obtainMessage());
	}


	/**
	 * Expects an object with a "records" array of objects holding "name" and "pinyin". Entries
	 * whose pinyin does not start with a letter after uppercasing, and entries that throw while
	 * being read, are skipped silently. The handler message is sent even when parsing fails, so
	 * the dialog still closes.
	 */
	protected void parseRecordsJson(String strJson) {
		if (strJson!=null) {
			try {
				JSONObject jo = new JSONObject(strJson);
				JSONArray mArray = jo.getJSONArray("records");
				if (mArray != null) {
					int len = mArray.length();
					Logger.error("strJson:"+len);
					for (int i = 0; i < len; i++) {
						try {
							JSONObject jo1 = mArray.getJSONObject(i);
							ListChonseBean bean = new ListChonseBean();

							String name = jo1.getString("name");

							bean.setName(name);

							String pinyinStr = jo1.getString("pinyin");
							if (pinyinStr == null)
								continue;

							bean.setPinyin(pinyinStr);

							String pinyin = String.valueOf(pinyinStr.charAt(0))
									.toUpperCase(Locale.US);
							if (pinyin.matches("[A-Z]")) {
								letterIndex.put(pinyin, pinyin);
								displayList.add(bean);
							}
						} catch (Exception e) {
						}
					}
				}
		        
			} catch (Exception e) {
			}
			handler.sendMessage(handler.obtainMessage());
		}
	}


	/**
	 * Each object in the JSON array becomes an IcdItem through fromJson and is added to the
	 * selection. On a JSONException, the items added before the error remain.
	 */
	private void parseIcdJson(String jsonStr) {
		if (jsonStr == null && !RoundingUtils.isJsonString(jsonStr))
			return;
		try {
			JSONArray mArray = new JSONArray(jsonStr);
			int len = mArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = mArray.optJSONObject(i);
				IcdItem icdItem = new IcdItem();
				icdItem.fromJson(json);
				selectedItems.add(icdItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 0 splits on '|', so "A|B" preselects the names "A" and "B". Mode 1 parses a JSON array
	 * of ICD items. Other modes take no action here.
	 */
	private void parseInitialText(String textValue) {
		if (TextUtils.isEmpty(textValue))
			return;
		if (mode == 0) {
			String[] array = textValue.split("\\|");
			for (int j = 0; j < array.length; j++) {
				String str = array[j];
				selectedItems.add(str);
			}
		} else if (mode == 1) {
			this.parseIcdJson(textValue);
		}
	}

	@Override
	public void on_btn_back(View v) {
		 finish();
	}

	/**
	 * The request runs in executeRunnableRequestData and its result is handled in
	 * OnResponseResults. A null result only sends the handler message, which closes the dialog and
	 * leaves the list empty. Otherwise the tags are appended, missing selections are merged and
	 * the list is rebuilt.
	 */
	private void loadRecodTags() {
		new AsyncRequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int request_code, Object result) {
				if (result == null) {
					handler.sendMessage(handler.obtainMessage());
					return ;
				}

				ArrayList<RecodTagBean> tempList = (ArrayList<RecodTagBean>) result;
				if(tempList.size()>0)
				{
					recodTags.addAll(tempList);
				}

				addMissingSelections();

				rebuildIndexedList();
			}
		}) {
			
			@Override
			public Object executeRunnableRequestData() {
				if (doctorApi == null) {
					// Created lazily and shared with loadIcdItems.
					doctorApi = new MedicalRecordRequest(context);
				}
                return doctorApi.getRecodTags(mode, extraValue);
			}
			
		};
	}

	/**
	 * Also shows the BaseActivity loading indicator, which the callback dismisses before handling
	 * the result, separate from loadingDialog.
	 */
	private void loadIcdItems() {
		showLoading("正在加载中...");

		new AsyncRequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int request_code, Object result) {
				dismissLoading();
				if (result == null) {
					handler.sendMessage(handler.obtainMessage());
					return ;
				}

				ArrayList<IcdItem> tempList = (ArrayList<IcdItem>) result;
				if(tempList.size()>0)
				{
					icdItems.addAll(tempList);
				}

				addMissingSelections();

				rebuildIndexedList();
			}
		}) {
			
			@Override
			public Object executeRunnableRequestData() {
				if (doctorApi == null) {
					doctorApi = new MedicalRecordRequest(context);
				}
				return doctorApi.getIcdItems();
			}
			
		};
	}

	/**
	 * Type 5 requests "consult" templates and type 6 requests "Counselor" templates. Each
	 * C3_VisitTempBean result is copied field by field into a BasicTemplateBean, and then the list
	 * is merged and rebuilt the same way as the other loaders.
	 */
	private void loadTemplateBeans(final int type, String keyword) {// 模版类型
		if (type != 5 && type != 6) {
			return;
		}

		new AsyncRequestTask(context, 800921, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int request_code, Object result) {
				if (result == null) {
					handler.sendMessage(handler.obtainMessage());
					return ;
				}
				List<C3_VisitTempBean> tempList = (List<C3_VisitTempBean>) result;

				for(int i=0;i<tempList.size();i++)
				{
					C3_VisitTempBean temp = tempList.get(i);
					BasicTemplateBean pt = new BasicTemplateBean();

					pt.setDictionaryidentity(temp.dictionaryidentity);
					pt.setClinicuniqueid(temp.clinicuniqueid);
					pt.setDictionaryname(temp.dictionaryname);
					pt.setDitionarytype(temp.dictionarytype);

					templateBeans.add(pt);
				}

				addMissingSelections();

				rebuildIndexedList();
			}
		}) {

			@Override
			public Object executeRunnableRequestData() {
				if (templateApi == null) {
					templateApi = new CustomerService();
				}
				String paramType = type==5?"consult":"Counselor";
				return templateApi.searchVisitTemps(ChangeInfoExpertListSearchActivity.this, paramType, keyword, extraValue);
			}

		};
	}

	/**
	 * Returns early when the helper reports a rapid repeat click. The confirm button needs a
	 * non-empty joined selection; it then sets the "text" result, whose type depends on the mode,
	 * and closes the screen.
	 */
	@Override
	public void onClick(View v) {
		if (RoundingUtils.isRapidRepeatTwoHundredMs())
			return;
		if (v.getId() == R.id.btn_action) {

			textValue = joinSelectedText();
			// With nothing selected, the joined text is empty, so a toast is shown and the screen
			// stays open.
			if(TextUtils.isEmpty(textValue))
			{
				ToastUtils.showToast(context, "请至少选择一个项目", Toast.LENGTH_SHORT);
				return;
			}

			Intent intent = new Intent();
			if (isRecodMode()) {
				intent.putExtra("text", buildRecodTagList());
			} else if (mode == 4) {
				intent.putExtra("text", buildChargeMethodList());
			} else if (mode == 5 || mode == 6) {
				intent.putExtra("text", buildTemplateBeanList());
			} else {
				// Mode 1 returns a JSON array string. Mode 0 returns the '|'-joined names.
				intent.putExtra("text", mode == 1 ? buildIcdJson() : textValue);
			}
			 setResult(RESULT_OK, intent);
			 finish();
			 
		} 
	}
	
	/**
	 * Wraps each item's getJson(true) output in brackets, separated by commas. Two items a and b
	 * give "[a,b]". It returns an empty string when nothing is selected.
	 */
	private String buildIcdJson() {
		if (selectedItems.size() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Iterator<Object> it = selectedItems.iterator();
		while (it.hasNext()) {
			IcdItem item = (IcdItem)it.next();
			sb.append(item.getJson(true));
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		sb.append("]");

		return sb.toString();
	}

	private ArrayList<RecodTagBean> buildRecodTagList() {
		if (selectedItems.size() == 0)
			return null;

		ArrayList<RecodTagBean> itemList = new ArrayList<>();

		Iterator<Object> it = selectedItems.iterator();
		while (it.hasNext()) {
			RecodTagBean item = (RecodTagBean)it.next();
			itemList.add(item);
		}

		return itemList;
	}

	/**
	 * Clears the value field of each selected ChargeMethod before returning it, which changes the
	 * objects held in selectedItems.
	 */
	private ArrayList<ChargeMethod> buildChargeMethodList() {
		if (selectedItems.size() == 0)
			return null;

		ArrayList<ChargeMethod> itemList = new ArrayList<>();

		Iterator<Object> it = selectedItems.iterator();
		while (it.hasNext()) {
			ChargeMethod item = (ChargeMethod) it.next();
			item.setValue("");
			itemList.add(item);
		}

		return itemList;
	}

	private ArrayList<BasicTemplateBean> buildTemplateBeanList() {
		if (selectedItems.size() == 0)
			return null;

		ArrayList<BasicTemplateBean> itemList = new ArrayList<>(1);

		Iterator<Object> it = selectedItems.iterator();
		while (it.hasNext()) {
			BasicTemplateBean item = (BasicTemplateBean) it.next();
			itemList.add(item);
		}

		return itemList;
	}

	/**
	 * Uses each element's string form and skips elements equal to "". For example, "A" and "B"
	 * give "A|B|", and the trailing bar is then removed to give "A|B".
	 */
	protected String joinSelectedText() {
		StringBuffer sb = new StringBuffer();
		for (Object i : selectedItems) {
			if (!i.equals(""))
				sb.append(i + "|");
		}

		/*
		 * 用|把所有选中的项拼接起来，
		 * 注意：如果只有一个元素, 
		 * 那么就没有 | 
		 */
		if (sb.length() > 1)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}


	/**
	 * The constructor and updateData copy rows into items, but getCount, getItem and getView read
	 * the outer displayList directly. updateData's effective job is to call notifyDataSetChanged.
	 */
	class ExpertListAdapter extends BaseAdapter {

		private List<ListChonseBean> items = new ArrayList<ListChonseBean>();

		public ExpertListAdapter(List<ListChonseBean> list) {
			if (list.size() > 0)
				items.addAll(list);
		}

		public void updateData(List<ListChonseBean> list) {
			items.clear();
			if (list.size() > 0)
				items.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return displayList.size();
		}

		@Override
		public Object getItem(int position) {
			return displayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Always allows more when there is no limit or the mode is below 4. In modes 4 to 6 it
		 * allows more while the selection is below limitNum. Otherwise, selected charge methods
		 * named in excludeItems are not counted. For example, with limit 2, excludeItems "X,Y" and
		 * the selection {X, A}, one item is excluded, 2 - 1 = 1 is below 2, so it returns true. An
		 * excludeItems value without a comma excludes nothing.
		 */
		private boolean canSelectMore() {
			int selectedCount = selectedItems.size();
			if (limitNum == -1 || mode < 4)
				return true;

			if ( (mode == 4 || mode == 5 || mode == 6) && selectedCount < limitNum)
				return true;

			int count = 0;
			if (TextUtils.isEmpty(excludeItems) || !excludeItems.contains(",")) {

			} else {
				String[] itemArray = excludeItems.split(",");
				for (int i = 0; i < itemArray.length; i++) {
					String name = itemArray[i];
					for(Object obj: selectedItems) {
						ChargeMethod chargeMethod = (ChargeMethod)obj;
						if (chargeMethod.getMethodName().equals(name)) {
							count++;
							break;
						}
					}
				}
			}
			count = selectedCount - count;
			if (count < 0 || count >= limitNum)
				return false;
			return true;
		}

		/**
		 * Reuses row views through ViewHolder. A letter header is shown on the first row of each
		 * section, and the bottom line only on the last row. The click listener and checked state
		 * are reset on every bind, because recycled views keep them from earlier rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			ListChonseBean bean = displayList.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(ChangeInfoExpertListSearchActivity.this)
						.inflate(R.layout.c2_choose_item, null);
				holder = new ViewHolder();
				holder.pinyinText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holder.divider = convertView.findViewById(R.id.line_divider);
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
				holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameText.setText(bean.getName());
			int section = getSectionForPosition(position);

			// A row is a section head when it is the first row whose key starts with the same
			// letter, or with '#'.
			if (position == getPositionForSection(section)) {
				holder.rootLayout.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.INVISIBLE);
				String pinyin =  String.valueOf(bean.getPinyin().charAt(0));
				if (!pinyin.matches("[A-Za-z]")) {
					pinyin = "#";
				}
				holder.pinyinText.setText(pinyin);
			} else {
				holder.rootLayout.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			if (position == displayList.size() - 1) {
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.GONE);	
			}
			
			holder.checkBox.setTag(bean);
			
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					ListChonseBean listBean = (ListChonseBean) cb.getTag();
					String name = listBean.getName();

					// By the time onClick runs, the CheckBox has already toggled itself. A tick
					// made while at the limit is undone right away, and the selection is left
					// unchanged.
					boolean canSelectMore = ExpertListAdapter.this.canSelectMore();
					if ( cb.isChecked() && canSelectMore) {
						Object obj = getSelectableObject(listBean);
						if (obj != null)
							selectedItems.add(obj);
						selectedCount = selectedItems.size();
						confirmButton.setText(getString(R.string.str_ok) + "( " + selectedCount + " )");
					} else {
						if (cb.isChecked()) {
							cb.setChecked(false);
							return ;
						}
						// Mode 0 stores plain names, so it removes by string. Other modes match by
						// id.
						if (mode != 0)
							removeSelected(listBean);
						else
							selectedItems.remove(name);
						selectedCount = selectedItems.size();

						if (selectedCount != 0) {
							confirmButton.setText(getString(R.string.str_ok) + "( " + selectedCount + " )");
						} else {
							confirmButton.setText(getString(R.string.str_ok));
						}
					}
					// Keeps textValue in step with the selection after every click.
					textValue = joinSelectedText();
				}
			});
			
			// The checked state is derived from selectedItems, because recycled views would
			// otherwise show an earlier row's state.
			if (mode != 0) {
				if (isSelected(bean))
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			} else {
				if (selectedItems.contains(bean.getName())) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			
			return convertView;
		}

		/**
		 * Maps a row to the object stored in selectedItems for the current mode, returning null
		 * for unknown modes.
		 */
		private Object getSelectableObject(ListChonseBean listBean) {
			Object obj = null;
			switch (mode) {
				case 0:
					obj = listBean.getName();
					break;
				case 1:
					obj = listBean.getIcdItem();
					break;
				case 2:
				case 3:
					obj = listBean.getRecodTagBean();
					break;
				case 4:
					obj = listBean.getChargeMethod();
					break;
				case 5:
				case 6:
					obj = listBean.getBasicTemplateBean();
					break;
			}
			return obj;
		}

		/**
		 * Returns the character code of the row's first pinyin letter, or '#' for a non-letter.
		 * For example, "ZHANG" gives 'Z', which is 90. It returns -1 for an empty list or a
		 * negative position.
		 */
		public int getSectionForPosition(int position) {
			int size = displayList.size();
			if (size <= 0) {
				return -1;
			}
			
			if (position < 0 || position > size) {
				return -1;
			}

			String sortStr = displayList.get(position)
					.getPinyin();
			String char1 = String.valueOf(sortStr.charAt(0));
			if (char1.matches("[a-z]|[A-Z]")) {
				return displayList.get(position).getPinyin()
						.charAt(0);
			} else {
				return "#".charAt(0);
			}
		}

		/**
		 * Scans from the top, uppercases each row's first key character and maps non-letters to
		 * '#'. It returns the first index whose character equals the section, or -1. getView calls
		 * it for each row, so each bind costs a linear scan.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = displayList.get(i).getPinyin()
						.toUpperCase(Locale.US);
				char firstChar = sortStr.charAt(0);
				String char1 = String.valueOf(firstChar);
				if (char1.matches("[a-z]|[A-Z]")) {

				} else {
					firstChar = "#".charAt(0);
				}

				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * Caches the row's child views so that getView can skip findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView pinyinText;
			TextView nameText;
			View divider;
			View bottomLine;
			CheckBox checkBox;
			RelativeLayout rootLayout;
		}
	}
}
