/*
 * Searches message contacts by keyword and lists the matches. The editor action checks that the
 * keyword is not empty, shows a loading dialog and runs searchCustomers as request 6045, which
 * calls MessageCustomerRepository.loadCustomers with the clinic id and an optional id filter.
 * OnResponseResults copies the repository's list, sorts it by message update time, refreshes the
 * adapter and shows either the empty view or the count header. Tapping a row opens customer
 * details when the contact has a customer id, and otherwise the contact info screen. onCreate must
 * run initData before initView, because initView attaches the adapter that initData creates.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MessageCustomerRepository;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.D2_MessageCustomerListNoCatalogAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.D2_MessageCustomerBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class D2_SearchMessageCustomerActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {
	private View emptyView;

	private ImageView clearButton;
	private EditText searchInput;

	private ListView resultList;
	/**
	 * These live in the list header inflated from d_list_footer, which takes list position 0.
	 */
	public TextView countView;
	public RelativeLayout countLayout;

	private D2_MessageCustomerListNoCatalogAdapter resultAdapter;
	/**
	 * A local copy of the search results that is sorted and handed to the adapter; it is replaced
	 * on each successful search.
	 */
	private List<D2_MessageCustomerBean> customers;

	private DialogHelper loadingDialog;
	private MessageCustomerRepository customerService;

	private void initView() {
		emptyView = findViewById(R.id.rl_empty_loading_new);
		clearButton = (ImageView) findViewById(R.id.searchbar_clear_iv);
		searchInput = (EditText) findViewById(R.id.searchbar_input_edittext);
		resultList = (ListView) findViewById(R.id.customer_lv);
		View progressView = getLayoutInflater().inflate(R.layout.d_list_footer, null);
		countView = (TextView) progressView.findViewById(R.id.tv_count);
		countLayout = (RelativeLayout) progressView.findViewById(R.id.listfooter_framelayout);

		// Because the header takes position 0, item positions are shifted by one; onItemClick
		// allows for this.
		resultList.addHeaderView(progressView);
		// resultAdapter has to exist already, which is why initData runs first.
		resultList.setAdapter(resultAdapter);

		findViewById(R.id.myorder_title_share).setVisibility(View.GONE);
	}

	private void initData() {
		resultAdapter = new D2_MessageCustomerListNoCatalogAdapter(this);
		resultAdapter.showLastDes(false);
		customers = new ArrayList<D2_MessageCustomerBean>();

		loadingDialog = new DialogHelper(this);
		customerService = new MessageCustomerRepository();
		UserSession.getCurrentClinic();
	}

	private void searchCustomers(final String keyword) {
		new RequestTask(context, 6045, this) {
			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo clinic = UserSession.getCurrentClinic();
				String clinicId = clinic.getClinicid();
				// Null means no id filter. Example: koalaid "k1" with senderid "s2" gives "k1,s2";
				// with an empty senderid it gives "k1".
				String inkoalaids = null;
				if (CurrentClinicPrivileges.lacksPrivilege10006()) {
					String kidId = clinic.getKoalaid();
					if (!TextUtils.isEmpty(clinic.getSenderid())) {
						kidId += "," + clinic.getSenderid();
					}
					inkoalaids = kidId;
				}
				return D2_SearchMessageCustomerActivity.this.customerService.loadCustomers(
						D2_SearchMessageCustomerActivity.this.context, clinicId, inkoalaids, keyword);
			}
		};
	}

	private void openCustomer(ChatItem chat) {
		Intent intent = new Intent();
		// A contact that is already linked to a customer opens the detail screen; otherwise the
		// contact info screen is opened for a result with request code 54.
		if (!TextUtils.isEmpty(chat.getCustomerid())) {
			intent.setClass(context, C1_CustomerDetailActivity.class);
			intent.putExtra("clinic_id", chat.getClinicid());
			intent.putExtra("customer_id", chat.getCustomerid());
			intent.putExtra("is_hide_add", true);
			startActivity(intent);
		} else {
			intent.setClass(context, D2_MessageCustomerInfoActivity.class);
			intent.putExtra("str_name", chat.getCustomername());
			intent.putExtra("head_url", chat.getHeadimgurl());
			intent.putExtra("str_sex", chat.getSex());
			intent.putExtra("openid", chat.getOpenid());
			intent.putExtra("token", chat.getToken());
			startActivityForResult(intent, 54);
		}
	}

	private void bindListeners() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchInput.setText("");
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every path returns false, so the key event is never marked as consumed and the
				// editor's default handling still runs.
				if (CommonUtils.isRapidRepeatTwoHundredMs()) {
					return false;
				}
				String key = searchInput.getText().toString();
				if (TextUtils.isEmpty(key)) {
					ToastUtils.show(context, getString(R.string.health_input_search_key), Toast.LENGTH_LONG);
					return false;
				}
				loadingDialog.showLoadingWithText(getString(R.string.loading_search_customer));
				searchCustomers(key);
				return false;
			}
		});
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// Example: tapping list position 3 reads adapter item 2, because of the header.
				if (index <= 0) { // 0位置是头部
					return;
				}
				D2_MessageCustomerBean bean = (D2_MessageCustomerBean) resultAdapter.getList().get(index - 1);
				ChatItem chat = new ChatItem();

				chat.setClinicid(bean.getClinicid());
				chat.setOpenid(bean.getOpenid());
				chat.setCanim(bean.getCanim());
				chat.setCustomerid(bean.getCustomerid());
				chat.setCustomername(bean.getCustomername());
				chat.setHeadimgurl(bean.getHeadimgurl());
				chat.setSex(bean.getSex());
				openCustomer(chat);
			}
		});
	}

	@Override
	public void OnResponseResults(int whatResult, Object obj) {
		loadingDialog.dismissQuietly();
		boolean flag = (Boolean) obj;
		if (!flag) {
			return;
		}
		customers.clear();
		customers.addAll(customerService.getCustomers());
		sortCustomers();
		resultAdapter.updateList(customers);
		if (customers.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			countLayout.setVisibility(View.VISIBLE);
			countView.setText("总共" + customerService.getCustomers().size() + "条数据");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_activity_customer_list);
		initData();
		initView();
		bindListeners();
	}

	@Override
	public void on_btn_back(View v) {
		this.onBackPressed();
	}

	/**
	 * Sorts customers in place with the comparator from CommonUtils; it is called before the list
	 * is passed to the adapter.
	 */
	public void sortCustomers() {
		Collections.sort(customers, new CommonUtils.MessageUpdateTimeComparator());
	}

	@Override
	public void onClick(View v) {
	}
}
