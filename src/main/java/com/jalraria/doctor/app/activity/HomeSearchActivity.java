/*
 * Runs one of three searches, chosen by the int extra key_1, which defaults to 1. Type 0 checks a
 * phone number, type 2 looks up medicines by name in the local database, and any other value
 * searches courses remotely and shows the results in a three-tab pager. initAdapters fixes
 * searchType and builds only the adapter that mode uses, and initView then shows the matching list
 * or pager, so that order matters. Medicine results page in as the list is scrolled to its end,
 * with pageIndex, keyword and loadingMore shared between the editor action, the scroll listener
 * and the query callback. Remote results arrive in OnResponseResults under tag 6360.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.adapter.HomeListResultAdapter;
import com.jalraria.doctor.app.adapter.HomePriceListAdapter;
import com.jalraria.doctor.app.adapter.HomeSearchInfoAdapter;
import com.jalraria.doctor.app.bean.HomeSearchBean;
import com.jalraria.doctor.app.bean.Medicine;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.NoScrollowViewPager;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

	
    private SwipeRefreshLayout refreshLayout;
    private HomeListResultAdapter listResultAdapter;
    private HomePriceListAdapter priceListAdapter;
    private TextView tabSingleCourse, tabSeriesCourse, tabLecturer;
    private View searchInfoView,tabIndicator,emptyView;
    private ListView resultListView;
    private EditText searchInput;
    private ImageView clearButton;
    /**
     * Set from the intent in initAdapters. 0 selects phone mode, 2 selects medicine mode, and
     * every other value selects course mode.
     */
    private int searchType = 1;
    /**
     * This is the backing list of priceListAdapter. It is created only for type 2, and every use
     * of it is reached only in that mode.
     */
    private ArrayList<Medicine> medicineList;
    private String keyword;
    private DialogHelper loadingDialog;
    /**
     * These two colors are the ends of the tab color fade set up in initAdapters. The second is
     * also the fixed color of the tab outside the current scroll.
     */
    private int selectedColor = 0xff00c6b4;
    private int normalColor = 0xff333333;
    /**
     * A third of the screen width, set in initTabs. It serves both as the indicator's width and as
     * the pixels moved per page.
     */
    private int tabWidth;
    private Context context;
    private ColorTransition tabColorHelper;
    private NoScrollowViewPager viewPager;
    private HomeSearchInfoAdapter searchInfoAdapter;
    private CourseApi medicineApi;

    /**
     * Page number for medicine queries. It is reset to 1 on each new search and raised by one each
     * time the list is scrolled to its end.
     */
    private int pageIndex = 1;
    /**
     * True from the moment a medicine query is queued until its callback runs, which stops the
     * scroll listener from queueing another page in between.
     */
    private boolean loadingMore = false;
    
    private String getSearchHint() {
        String hint = "";
        // As in initAdapters, every searchType but 0 and 2 is a course search (the college's is 5).
        switch (this.searchType) {
            default:// 搜索课程名称/主播
                hint = "搜索课程名称/主播";
                break;
            case 0:// 搜索手机号码进行邀请
                hint = "搜索手机号码进行邀请";
                break;
            case 2:// 搜索药品名称
                hint = "搜索药品名称";
                break;
        }

        return hint;
    }

    private void initTabs() {
		tabSingleCourse=(TextView) findViewById(R.id.tab_single_course);
		tabSeriesCourse=(TextView) findViewById(R.id.tab_series_course);
		tabLecturer=(TextView) findViewById(R.id.tab_lecturer);
		tabSingleCourse.setText("单课程");
		tabSeriesCourse.setText("系列课程");
		tabLecturer.setText("主播");
        this.tabIndicator = this.findViewById(R.id.tab_indicator);
        this.tabSingleCourse.setOnClickListener(this);
        this.tabSeriesCourse.setOnClickListener(this);
        this.tabLecturer.setOnClickListener(this);

        // This method reads refreshLayout, searchInfoView and viewPager, so initView must assign
        // them before calling it. Course mode hides the result list and shows the tab area.
        refreshLayout.setVisibility(View.GONE);
        searchInfoView.setVisibility(View.VISIBLE);
        
        int totalWidth = RoundingUtils.getScreenWidth(this.context);
        //默认选中第一个tab
		tabSingleCourse.setTextColor(selectedColor);
        // Example: a 1080-pixel screen gives 360-pixel tabs and a 360-pixel indicator.
        this.tabWidth = totalWidth / 3;
        
        // With three pages, a limit of 3 keeps every page in memory while switching.
        this.viewPager.setOffscreenPageLimit(3);
        RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) this.tabIndicator.getLayoutParams();
        indicatorLayoutParams.width = this.tabWidth;
        this.tabIndicator.setLayoutParams(indicatorLayoutParams);
        
        this.viewPager.setAdapter(this.searchInfoAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // This runs only while moving between pages. position is the left page and
                // positionOffset the fraction scrolled toward the next, so at rest the colors set
                // earlier stay. Example: a tabWidth of 360 at position 0 with offset 0.25 moves
                // the indicator to 90 pixels.
                if (positionOffset > 0.0f) {
                    float posOffset = (position + positionOffset) * tabWidth;
                    tabIndicator.setTranslationX(posOffset);

                    // The left tab gets evaluateColor of the offset and the right tab its
                    // complement, so the two move in opposite directions between the colors set in
                    // initAdapters. Position 2 is the last page and never scrolls with a positive
                    // offset, so only 0 and 1 are handled.
                    int curColor = tabColorHelper.evaluateColor(positionOffset);
                    int nextColor = tabColorHelper.evaluateColor(1.0f - positionOffset);
                    if (position == 0) {
                    	tabSingleCourse.setTextColor(curColor);
                    	tabSeriesCourse.setTextColor(nextColor);
                    	tabLecturer.setTextColor(normalColor);
                    	
                    } else if (position == 1) {
                    	tabSingleCourse.setTextColor(normalColor);
                    	tabSeriesCourse.setTextColor(curColor);
                    	tabLecturer.setTextColor(nextColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initAdapters() {
        this.medicineApi = new CourseApi(this.context);
        Intent intent = this.getIntent();
        if (intent != null) {
            // searchType must be read before initView, which branches on it. A missing intent or
            // extra leaves course mode (1).
            this.searchType = intent.getIntExtra("key_1", 1);
        }

        if (this.searchType == 0) {
            // Phone mode starts with an empty result list.
            int len = 2;
            ArrayList<String> timeList=new ArrayList<>(len) ;
            this.listResultAdapter = new HomeListResultAdapter(this.context, timeList);
        }else if (this.searchType == 2) {
            this.medicineList = new ArrayList<Medicine>();
            this.priceListAdapter = new HomePriceListAdapter(this.context, this.medicineList);
        }
        else {
            // Course mode only: initTabs and onClick use this adapter, and OnResponseResults skips
            // results while it is null.
            this.searchInfoAdapter = new HomeSearchInfoAdapter(getSupportFragmentManager());
        }

        // Built in every mode, though only the course tabs' scroll listener reads it.
        this.tabColorHelper = new ColorTransition();
        this.tabColorHelper.setStartColor(this.selectedColor);
        this.tabColorHelper.setEndColor(this.normalColor);
    }
    
    private void initSearchInput() {
        this.searchInput = (EditText) findViewById(R.id.search_input);
        this.clearButton = (ImageView) this.findViewById(R.id.search_clear);
        this.findViewById(R.id.search_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeSearchActivity.this.btn_cancle(v);
			}
		});
        
        // This runs before initView looks up the other views, so the listeners below reach those
        // views only through fields, at event time.
        this.searchInput.setHint(this.getSearchHint());
        this.searchInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 0) {
                    HomeSearchActivity.this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    HomeSearchActivity.this.clearButton.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text in medicine mode empties the shown results, and the checks
                // skip the clear when nothing is listed yet.
                if (searchType == 2) {
                    String content = s.toString();
                    if (content.length() == 0) {
                        if (HomeSearchActivity.this.resultListView != null && HomeSearchActivity.this.medicineList.size() > 0) {
                            HomeSearchActivity.this.medicineList.clear();
                            HomeSearchActivity.this.priceListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HomeSearchActivity.this.searchInput.setText("");
            }
        });
        
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When RoundingUtils.isRapidRepeatTwoHundredMs reports a repeat, the action is
                // dropped. Returning false leaves the key to default handling.
                if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
                    return false;
                }
                String content = HomeSearchActivity.this.searchInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(HomeSearchActivity.this.context, HomeSearchActivity.this.getString(R.string.search_hint), Toast.LENGTH_LONG);
                    return false;
                } else if (HomeSearchActivity.this.searchType == 0 && !RoundingUtils.isChinaMobile(content)) {
                	ToastUtils.show(HomeSearchActivity.this.context, HomeSearchActivity.this.getString(R.string.err_check_phone_input), Toast.LENGTH_LONG);
                	return false;
                } else {
                	if (HomeSearchActivity.this.searchType == 2) {
                        // A new medicine search restarts at page 1 and stores the keyword that
                        // later scroll pages reuse. refresh true makes the callback replace the
                        // list instead of appending to it.
                        HomeSearchActivity.this.pageIndex = 1;
                        HomeSearchActivity.this.keyword = content;
                        HomeSearchActivity.this.queryMedicineByName(content, true);
                	}
                	else {
                		// Every other mode, phone mode included, goes to the remote search.
                		HomeSearchActivity.this.searchRemote(content);
                	}
                	
                }
                return true;
            }

        });
    }
    
    private void initView() {

        initSearchInput();
        
        // initTabs and initListResult read refreshLayout and searchInfoView, so both are assigned
        // before the mode branch. Pull-to-refresh stays disabled in every mode.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_prices);
        this.emptyView = this.findViewById(R.id.empty_view);
        this.emptyView.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        this.searchInfoView = this.findViewById(R.id.ll_search_config);
        this.viewPager = (NoScrollowViewPager) findViewById(R.id.viewpager_home_search);

        if (this.searchType == 0) {
            this.resultListView = (ListView) findViewById(R.id.list_home_result);
            refreshLayout.setVisibility(View.VISIBLE);
            this.searchInfoView.setVisibility(View.GONE);
            this.resultListView.setAdapter(this.listResultAdapter);

        } else if (this.searchType == 2) {
            // Medicine mode starts with the empty view shown, and the query callback toggles it
            // after each result.
            this.emptyView.setVisibility(View.VISIBLE);
            initListResult();

        } else {
            this.initTabs();
            this.searchInfoAdapter.setViewType(0, 0);
        }

    }

    private void initListResult() {
        this.resultListView = (ListView) this.findViewById(R.id.list_home_result);
        
        refreshLayout.setVisibility(View.VISIBLE);
        this.searchInfoView.setVisibility(View.GONE);
        
        this.resultListView.setAdapter(this.priceListAdapter);
        
        this.resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
                // An empty list never triggers paging, so no page is requested before a search
                // fills the list.
                if (totalItemCount == 0) {
                    return;
                }
                int lastItem = firstVisibleItem + visibleItemCount;
                // Example: a first visible row of 20, with 10 rows visible and 30 in total, means
                // the last row is showing, so the next page for the saved keyword is queried and
                // appended. queryMedicineByName sets loadingMore synchronously, so later scroll
                // events queue nothing until the callback clears it.
                if (lastItem == totalItemCount && !HomeSearchActivity.this.loadingMore) {
                    HomeSearchActivity.this.pageIndex++;
                    HomeSearchActivity.this.queryMedicineByName(HomeSearchActivity.this.keyword, false);
                }
            }
        });
    }

    private void searchRemote(final String keyword) {

	    // The dialog shown here is dismissed at the start of OnResponseResults, before any result
	    // checks.
	    this.loadingDialog.showLoadingWithText(this.getString(R.string.dialog_label_loading));
        new RequestTask(this.context, 6360, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The same tag 6360 goes to searchHome and to RequestTask, and OnResponseResults
                // matches on it.
                return HomeSearchActivity.this.medicineApi.searchHome(6360, keyword);
            }
        };
    }
    
    private void queryMedicineByName(final String keyword, final boolean refresh) {
        // Set before the task is created so that scroll events which follow see it. The callback
        // clears it even when the result is null.
        this.loadingMore = true;
        final int page = this.pageIndex;
        // Tag 0 and an inline callback keep database results out of the activity's
        // OnResponseResults.
        new RequestTask(this.context, 0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int resultTag, Object response) {
                HomeSearchActivity.this.loadingMore = false;
                if (response != null) {
                    @SuppressWarnings("unchecked")
					List<Medicine> list = (List<Medicine>) response;
                    // A refresh replaces the list and a later page appends to it. The empty view
                    // then reflects the whole list, not just this page.
                    if (refresh) {
                        HomeSearchActivity.this.medicineList.clear();
                    }
                    if (list.size() > 0) {
                    	 HomeSearchActivity.this.medicineList.addAll(list);
                    }
                    if (HomeSearchActivity.this.emptyView != null) {
                    	HomeSearchActivity.this.emptyView.setVisibility(HomeSearchActivity.this.medicineList.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                    // An empty later page changes nothing, so the redraw is skipped while
                    // pageIndex keeps its raised value.
                    if (!refresh && list.size() <= 0) {
                        return;
                    }
                    HomeSearchActivity.this.priceListAdapter.notifyDataSetChanged();
                }
            }

        }) {

            @Override
            public Object executeRunnableRequestData() {
                // The page is taken when the query is queued, not when it runs.
                return DBHelper.getInstance(HomeSearchActivity.this.context).getMedicineByName(keyword, page);
            }
        };
    }
    
    @Override
    public void OnResponseResults(int taskFlag,Object responseObj){
        // A Boolean false result ends handling here. Other results, including true, fall through
        // to the tag switch, which applies only a HomeSearchBean.
        this.loadingDialog.dismissQuietly();
        if (responseObj instanceof Boolean) {
            boolean isOk = (boolean)responseObj;
            if (!isOk) {
                return;
            }
        }
        
        switch (taskFlag) {
            case 6360:
            	
                if (responseObj instanceof HomeSearchBean && this.searchInfoAdapter != null) {
                	HomeSearchBean bean = (HomeSearchBean)responseObj;
                    this.searchInfoAdapter.updateUI(bean);
                }
                break;
        }
    }
    
    
    
    /**
     * Wired to the cancel view in initSearchInput. It closes the screen without setting a result.
     */
    public void btn_cancle(View mView) {
    	finish();
	}

    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tab click switches only when the pager shows another page. It first sets the adapter's
		// view type pair and then the page, and initView sets the same 0,0 pair for the first tab.
		int curItem = this.viewPager.getCurrentItem();
		switch (id) {
		case R.id.tab_single_course:
			if (curItem != 0) {
				this.searchInfoAdapter.setViewType(0, 0);
				this.viewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_series_course:
			if (curItem != 1) {
				this.searchInfoAdapter.setViewType(1, 2);
				this.viewPager.setCurrentItem(1);
			}
			break;
		case R.id.tab_lecturer:
			if (curItem != 2) {
				this.searchInfoAdapter.setViewType(2, 3);
				this.viewPager.setCurrentItem(2);
			}
			break;
		default:
			break;
		}
		
	}
	   
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_h0_home_search);
        // context must be set before initAdapters, which builds its API and adapters with it. The
        // loading dialog is created before any search can show it.
        this.context = this;
        this.loadingDialog = new DialogHelper(this.activity);
        
        this.getWindow().setBackgroundDrawableResource(R.color.bg_tran);
        //初始化Adapter
        this.initAdapters();
        // 初始化视图
        this.initView();
        
    }
    
   
}
