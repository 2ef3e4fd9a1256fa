/*
 * Activity that lets the user edit one text value and hands it back to the caller. Intent extras
 * choose the layout (a three-digit age field, a single-line field or a multi-line field), the
 * length limits, the validation rules and whether voice input is offered. The confirm button
 * validates the text and returns it as "text", along with "ID" and "voice_input", under RESULT_OK.
 * In phone or contact-name mode, typing also runs a paged customer search whose rows go into
 * customers, the list the adapter shares; pageIndex, searchKeyword and the canRequest flag tie the
 * requests to their callbacks. onCreate must read the extras before building views, and must build
 * views before phone search setup, which needs the edit text.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.NameSearchAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人信息修改，手机号编辑
 */
public class ChangeInfoInputAty extends BaseActivity implements View.OnClickListener, RefreshLayout3.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    protected EditText inputEditText;
    private RelativeLayout inputContainer, rootLayout;
    private TextView counterView, titleView, tipView;
    private Button confirmButton;
    /**
     * searchKeyword is not captured when a search is queued; the request reads it when it actually
     * runs.
     */
    private String title, hint, initialText, selectedStringId, emptyHint, searchKeyword = "";
    /**
     * canRequest lets only one customer search run at a time. The worker clears it, and the
     * callback sets it again only when its own request took the slot.
     */
    private boolean singleLine, allowEmpty = true, limitedNum = true, voiceInputEnabled, voiceUsed, canRequest = true, isFlagship;
    /**
     * inputType -1 keeps the layout's own input type. selectedId -1 means the caller's ID was
     * absent or not an int, so selectedStringId is used instead.
     */
    private int requestType, maxLength, minLength, selectedId, inputType = -1, discountType, pageIndex = 1, pageSize = 20;
    /**
     * A value of -1 (the default when no "code" extra is given) switches off the discount check in
     * submitResult.
     */
    private double maxDiscount;
    /**
     * immediateSearch stays true in this class, so phone searches start at once, while name
     * searches wait 1000 ms.
     */
    private boolean immediateSearch = true, contactSearchMode;
    private CustomerService customerModel;
    private DialogHelper loadingDialog;

    private String engineType = "cloud", clinicId;//引擎类型
    private StringBuffer voiceBuffer = new StringBuffer();
    private RecognizerDialog recognizerDialog;
    private SpeechRecognizer speechRecognizer;

    private View searchResultView;
    /**
     * Keeps the remaining-character counter up to date and starts searches as the text changes.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining = maxLength minus current length; for example, 150 with 40 characters
            // typed shows "110".
            counterView.setText("" + (maxLength - s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (customers != null && customers.size() > 0) {
                if (isPhoneSearch()) {
                    // Once a phone number drops below 11 digits, the rows found for the full
                    // number are cleared.
                    if (s.toString().length() < 11) {
                        customers.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Phone mode searches only at exactly 11 digits; for example, typing the 11th digit
            // triggers the search. Name mode searches on every change.
            if (contactSearchMode || (isPhoneSearch() && s.toString().length() == 11)) {
                String sk = s.toString();
                searchKeyword = sk;
                pageIndex = 1;
                if (!TextUtils.isEmpty(searchKeyword)) {
                    if (isPhoneSearch() && (inputEditText == null || immediateSearch)) {
                        searchCustomers();
                    } else {
                        // Each change posts its own delayed search, and each one reads
                        // searchKeyword when it fires, so fast typing queues several searches for
                        // the latest text.
                        inputEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchCustomers();
                            }
                        }, 1000);
                    }
                } else {
                    // Emptying the name field clears the list without sending a request.
                    customers.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    private NameSearchAdapter adapter;
    private boolean recognizerIdle = true;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so every update mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<CustomerBean> customers = new ArrayList<>(10);
    private RefreshLayout3 refreshLayout = null;
    private PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_info_input_aty);
        readIntentExtras();
        initView();
        setupPhoneSearch();
        // Applied after initView because initView picks which EditText is in use.
        if (inputType != -1) {
            inputEditText.setInputType(inputType);
        }
    }

    private void readIntentExtras() {
        isFlagship = UserSession.getCurrentClinic().isFlagshipVersion();
        Intent intent = getIntent();
        voiceResults.clear();
        clinicId = intent.getStringExtra("group_current_clinicid");
        if (TextUtils.isEmpty(clinicId)) {
            clinicId = UserSession.getCurrentClinic().getClinicid();
        }
        // Rounded to two places. The -1 default is compared against -1 in submitResult to tell
        // whether a limit was given.
        maxDiscount = intent.getDoubleExtra("code", -1);
        maxDiscount = CommonUtils.roundMoneyTwo(maxDiscount);
        discountType = intent.getIntExtra("key_2", -1);

        inputType = intent.getIntExtra("input_type", -1);
        voiceInputEnabled = intent.getBooleanExtra("voice_input", false);
        title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.please_input_content);
        }
        boolean asContact = intent.getBooleanExtra("key_1", false);
        // Name search needs both the name title and the "key_1" flag; the title alone does not
        // turn it on.
        contactSearchMode = getString(R.string.info_input_name).equals(title) && asContact;
        if (contactSearchMode) {
            setupNameSearchList();
        }
        initialText = intent.getStringExtra("text");
        hint = intent.getStringExtra("hint");
        singleLine = intent.getBooleanExtra("issingline", false);
        requestType = intent.getIntExtra("requst", 0);
        allowEmpty = intent.getBooleanExtra("iscanempty", true);
        limitedNum = intent.getBooleanExtra("isLimitedNum", true);
        maxLength = intent.getIntExtra("input_length", -1);
        minLength = intent.getIntExtra("input_min_length", -1);
        // If "ID" was put as a String, getIntExtra returns the -1 default, and the string is read
        // instead.
        selectedId = intent.getIntExtra("ID", -1);
        if (selectedId == -1) {
            selectedStringId = intent.getStringExtra("ID");
        }
        emptyHint = intent.getStringExtra("notempty_hint");
        if (TextUtils.isEmpty(emptyHint)) {
            emptyHint = getString(R.string.return_cannot_empty);
        }
    }

    private void setupNameSearchList() {
        searchResultView = findViewById(R.id.search_result_layout);
        // A fresh list is created before the adapter, so the field and the adapter share the same
        // object from the start.
        customers = new ArrayList<>();
        SwipeFooterView footerView = new SwipeFooterView(context);
        recyclerView = findViewById(R.id.CustomerCardRecyclerNavigatView);
        refreshLayout = findViewById(R.id.CustomerCardNavigatView);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this); // 监听刷新事件
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(recyclerView);
        // Pull-to-refresh is disabled; the layout is used only for its load-more footer, which
        // calls onLoad.
        refreshLayout.setEnabled(false);
        adapter = new NameSearchAdapter(this, customers);
        adapter.addFooter(footerView);
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false, refreshLayout));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, getResources().getColor(R.color.divider_line)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds the text that was in the field before voice input, plus each recognized fragment in
     * arrival order.
     */
    private LinkedList<String> voiceResults = new LinkedList<>();
    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            ChangeInfoInputAty.this.onVoiceResult(results, isLast);
        }

        @Override
        public void onError(SpeechError error) {
        }

    };

    /**
     * Every fragment is kept and the field is rebuilt from all of them. voiceResults is reset to
     * the current field text when each dialog session starts, so earlier text appears only once.
     */
    private void onVoiceResult(RecognizerResult results, boolean isLast) {
        String text = parseVoiceResult(results.getResultString());
        voiceResults.add(text);
        StringBuffer sb = new StringBuffer();
        for (String s : voiceResults) {
            sb.append(s);
        }
        // setText fires textWatcher, so dictated text also updates the counter and can start a
        // search.
        inputEditText.setText(sb.toString());
        inputEditText.setSelection(sb.length());
    }

    private void startVoiceInput() {
        voiceUsed = true;
        voiceBuffer.setLength(0);
        voiceResults.clear();
        // Seeding with the current text means dictation appends to what was already typed instead
        // of replacing it.
        voiceResults.add(inputEditText.getText().toString());
        configureVoiceRecognizer();
        recognizerDialog.setListener(dialogListener);
        recognizerDialog.show();
        recognizerIdle = false;
    }

    private void searchCustomers() {
        // When ApiInterface.IS_Malong is 1, searching is switched off entirely.
        if (ApiInterface.IS_Malong == 1)
            return;
        if (customerModel == null)
            customerModel = new CustomerService();
        if (isPhoneSearch()) {
            // Phone matches are paged 10 at a time; otherwise the page size stays at the field's
            // starting value of 20.
            pageSize = 10;
        }
        if (isPhoneSearch()) {
            // Guards the onLoad path as well, which calls in without going through the watcher's
            // length check.
            if (searchKeyword.length() != 11)
                return;
        }
        // The request gets a copy of the current rows rather than the shared list, so the
        // adapter's list is not touched off the main thread.
        final ArrayList<CustomerBean> results = new ArrayList<>(customers);
        // An anonymous class can capture only effectively final locals. The one-element array lets
        // the worker set a flag that the callback then reads.
        final boolean[] acquired = new boolean[1];
        new RequestTask(context, 0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int taskType, Object result) {
                // The search fills a copy on the worker thread; only the request that passed the
                // guard releases it and moves its results into customers, the list the adapter
                // shares.
                if (acquired[0]) {
                    canRequest = true;
                    customers.clear();
                    customers.addAll(results);
                }
                // This runs even when the request found the slot busy, so visibility reflects
                // whatever rows are already present.
                if (searchResultView != null) {
                    searchResultView.setVisibility(customers.size() > 0 ? View.VISIBLE : View.GONE);
                }
                if (isPhoneSearch()) {
                    adapter.setPhone(searchKeyword);
                }
                adapter.notifyDataSetChanged();
                // 当前列表数据小于一页数据，则不显示footer
                if (customers.size() < pageIndex * pageSize) {
                    refreshLayout.setFooterVisibility(false);
                }

                // The result is treated as a "has more" flag, and the first page always keeps
                // loading enabled.
                if ((Boolean) result || pageIndex <= 1) {
                    refreshLayout.updateHasMore(true);
                } else {
                    refreshLayout.resetFooter();
                    refreshLayout.updateHasMore(false);
                    // Rolls the page back so the next onLoad asks for the same page again; for
                    // example, a false result on page 3 leaves pageIndex at 2.
                    pageIndex--;
                }
            }

        }) {
            @Override
            public Object executeRunnableRequestData() {
                // A second request arriving while one is in flight returns false without touching
                // acquired.
                if (!canRequest) {
                    return false;
                }
                canRequest = false;
                acquired[0] = true;
                return customerModel.searchCustomers(ChangeInfoInputAty.this.context, pageIndex, pageSize, searchKeyword, results, isPhoneSearch(), clinicId);
            }
        };
    }

    private void openVoiceGuide() {
        Intent intent = new Intent(context, GuideVoiceInputActivity.class);
        startActivity(intent);
    }

    private void initView() {
        rootLayout = findViewById(R.id.RootLayout);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.app_theme));
        tipView = findViewById(R.id.hintview);
        tipView.setText(R.string.str_return);
        titleView = findViewById(R.id.title);
        confirmButton = findViewById(R.id.btnright);
        confirmButton.setOnClickListener(this);

        titleView.setText(title);
        confirmButton.setText(getString(R.string.ensure));
        int initialLength;
        // requestType 406 uses the digits-only container and forces maxLength to 3, whatever
        // "input_length" said.
        if (requestType == 406) {
            inputContainer = findViewById(R.id.single_container_digits);
            inputContainer.setVisibility(View.VISIBLE);
            inputEditText = findViewById(R.id.single_input_digits);
            maxLength = 3;
            counterView = findViewById(R.id.counter_single_digits);
            try {
                // A preset that is not a whole number from 1 to 110 is dropped; for example, "25"
                // is kept, while "0" or "abc" leaves the field empty.
                int age = Integer.parseInt(initialText);
                if (age <= 0 || age > 110) {//年龄1-110都认为合法
                    initialText = null;
                }
            } catch (Exception e) {
                initialText = null;
            }
        } else {
            if (singleLine) {
                inputContainer = findViewById(R.id.single_container);
                inputContainer.setVisibility(View.VISIBLE);
                inputEditText = findViewById(R.id.single_input);
                if (maxLength <= 0) {
                    maxLength = 32;
                }
                counterView = findViewById(R.id.counter_single);
                // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
                if (requestType == 402
                        || requestType == 404
                        || requestType == 420
                        || requestType == 427) {
                    inputEditText.setKeyListener(new DigitsKeyListener(false, true));
                }
            } else {
                inputContainer = findViewById(R.id.multi_container);
                inputContainer.setVisibility(View.VISIBLE);
                inputEditText = findViewById(R.id.multi_input);
                counterView = findViewById(R.id.counter_multi);
                // A missing or non-positive length falls back to 150 here, or to 32 for a single
                // line.
                if (maxLength <= 0) {
                    maxLength = 150;
                }
            }
        }
        // The watcher is attached before the preset text is set, so a preset 11-digit phone number
        // or a preset name starts a search at creation.
        inputEditText.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        }
        if (!TextUtils.isEmpty(initialText)) {
            inputEditText.setText(initialText);
            initialLength = initialText.length();
            inputEditText.setSelection(initialLength);
        } else {
            initialLength = 0;
        }
        // When preset text exists, setText has already updated the counter through the watcher;
        // this line also covers the empty case, where no change event fires.
        counterView.setText("" + (maxLength - initialLength));
        inputEditText.setVisibility(View.VISIBLE);
        if (!limitedNum) {
            counterView.setVisibility(View.GONE);
        }

        View voiceSection = findViewById(R.id.voice_input_section);
        View voiceGuide = findViewById(R.id.voice_input_guide);
        if (voiceInputEnabled) {
            voiceGuide.setVisibility(View.VISIBLE);
            voiceSection.setVisibility(View.VISIBLE);
            voiceGuide.setOnClickListener(this);
            findViewById(R.id.voice_input_button).setOnClickListener(this);

            speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
            recognizerDialog = new RecognizerDialog(this, initListener);
            // With voice input on, the soft keyboard starts hidden; otherwise it is shown for
            // typing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            voiceSection.setVisibility(View.GONE);
            voiceGuide.setVisibility(View.GONE);
            CommonUtils.showKeyboard(inputEditText);
        }
    }

    protected void submitResult() {
        // The checks run in order: digit format for 402, 404 and 420, the age range, the length
        // limits, a non-empty name for 401, the empty rule and then the discount limit. The first
        // failure shows a toast and keeps the screen open.
        String result = inputEditText.getText().toString().trim();

        //电话、固话、身份证校验
        if ((requestType == 402
                || requestType == 404
                || requestType == 420)
                && (CommonUtils.containsSpecialChar(result) || !CommonUtils.isAllDigits(result))) {
            ToastUtils.showToast(context, getString(R.string.please_input_right_phonenumber), Toast.LENGTH_LONG);
            return;
        }
        //年龄校验
        if (requestType == 406) {
            // Unparseable or empty input leaves age at 0 and is reported as an invalid age; for
            // example, "abc" becomes 0.
            int age = 0;
            if (!TextUtils.isEmpty(result)) {
                try {
                    age = Integer.parseInt(result);
                } catch (Exception e) {

                }
            }
            if (age <= 0) {
                ToastUtils.showToast(context, getString(R.string.please_input_right_age), Toast.LENGTH_LONG);
                return;
            }
            if (age > 110) {
                ToastUtils.showToast(context, getString(R.string.age_cannot_over_110), Toast.LENGTH_LONG);
                return;
            }
            // Normalizes the text; for example, "07" is returned as "7".
            result = "" + age;
        }

        // The maximum is checked only when limitedNum is set, but minLength applies whenever it is
        // not -1.
        if (limitedNum && result.length() > maxLength) {
            ToastUtils.showToast(context, getString(R.string.input_content_too_longer), Toast.LENGTH_LONG);
            return;
        }
        if (minLength != -1 && result.length() < minLength) {
            ToastUtils.showToast(context, getString(R.string.input_content_too_short), Toast.LENGTH_LONG);
            return;
        }

        if (requestType == 401 && TextUtils.isEmpty(result)) {
            ToastUtils.showToast(context, getString(R.string.name_cannot_empty), Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(result)) {
            if (!allowEmpty) {
                ToastUtils.showToast(context, emptyHint, Toast.LENGTH_LONG);
                return;
            } else {
                result = "";
            }
        }

        // Text that fails to parse counts as 0, which is below any positive limit, so it is
        // rejected.
        if (isFlagship && maxDiscount != -1) {
            double newDiscount = 0;
            try {
                newDiscount = Double.parseDouble(result);
            } catch (Exception e) {
            }
            int maxUserDiscount = UserSession.getCurrentClinic().getMaxdiscount();
            if (discountType == 1) {
                // The toast shows the clinic's getMaxdiscount value, while the field is reset to
                // the passed-in limit as a whole number; for example, a limit of 85.0 becomes
                // "85".
                if (newDiscount < maxDiscount) {
                    ToastUtils.showMessage(context, "您能输入的最大折扣为" + maxUserDiscount + "%哦～");
                    inputEditText.setText("" + (int) maxDiscount);
                    return;
                }
            } else if (discountType == 2 && newDiscount < maxDiscount) {
                ToastUtils.showMessage(context, "您能输入的最大折扣为" + maxUserDiscount + "%哦～");
                // For type 2 the limit is written back unchanged as a double; for example, 8.5
                // becomes "8.5".
                inputEditText.setText("" + maxDiscount);
                return;
            }
        }

        Intent data = new Intent();
        data.putExtra("text", result);
        // The ID is returned with the same type it arrived with, int or String.
        if (selectedId == -1) {
            data.putExtra("ID", selectedStringId);
        } else {
            data.putExtra("ID", selectedId);
        }
        // Tells the caller whether the voice dialog was opened during this edit.
        data.putExtra("voice_input", voiceUsed);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void setupPhoneSearch() {
        if (!isPhoneSearch())
            return;
        // pageSize is set here as well, before any search, so the first page already uses 10.
        pageSize = 10;
        TextView tipView = findViewById(R.id.tip_content);
        tipView.setText("以下仅提供展示相同手机号患者信息");
        TextView labelView = findViewById(R.id.name_label);
        labelView.setText("关系");
        TextView phoneLabel = findViewById(R.id.night_time_container_label);
        phoneLabel.setText("手机号");
        findViewById(R.id.inviter_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.visitChannelLayout).setVisibility(View.INVISIBLE);
        EditText edittext = inputEditText;
        // Caps the field at 11 characters, the exact length at which the watcher starts a search.
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        searchResultView = findViewById(R.id.search_result_layout);
        SwipeFooterView footerView = new SwipeFooterView(context);
        recyclerView = findViewById(R.id.CustomerCardRecyclerNavigatView);
        refreshLayout = findViewById(R.id.CustomerCardNavigatView);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this); // 监听刷新事件
        refreshLayout.setFooterView(footerView);
        refreshLayout.setEnabled(false);
        refreshLayout.setChildView(recyclerView);
        adapter = new NameSearchAdapter(this, customers);
        // Only phone mode passes the request type to the adapter, and the callback then gives it
        // the searched number through setPhone.
        adapter.setDataType(requestType);
        adapter.addFooter(footerView);
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false, refreshLayout));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, getResources().getColor(R.color.divider_line)));
        recyclerView.setAdapter(adapter);
    }

    public boolean isPhoneSearch() {
        return requestType == 402
                || requestType == 404;
    }

    public String parseVoiceResult(String voiceResult) {
        Logger.error("语音输入结果：" + voiceResult);
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(voiceResult);
            JSONObject jsonObject = new JSONObject(tokener);
            // Each "ws" entry is one word slot; only the first "cw" candidate's "w" is used. For
            // example, {"ws":[{"cw":[{"w":"你好"}]}]} gives "你好".
            JSONArray ws = jsonObject.getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                JSONObject wsItem = ws.getJSONObject(i);
                JSONArray cw = wsItem.getJSONArray("cw");
                JSONObject wordItem = cw.getJSONObject(0);
                String word = wordItem.getString("w");
                ret.append(word);

            }
        } catch (Exception e) {
            // On malformed JSON, the words collected before the error are still returned, which
            // may be an empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }

    public void configureVoiceRecognizer() {
        // speechRecognizer exists only when voice input was enabled in initView.
        if (speechRecognizer == null)
            return;
        // 清空参数
        speechRecognizer.setParameter("params", null);

        speechRecognizer.setParameter("engine_type", engineType);
        speechRecognizer.setParameter("result_type", "json");

        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "zh_cn");

        speechRecognizer.setParameter("view_tips_plain", "false");

        // Timeouts in milliseconds for silence before speech begins and after it ends.
        speechRecognizer.setParameter("vad_bos", vadBeginTimeout);

        speechRecognizer.setParameter("vad_eos", vadEndTimeout);

        speechRecognizer.setParameter("asr_ptt", "1");

        speechRecognizer.setParameter("audio_format", "wav");
        // Also saves the recorded audio as a WAV file under external storage.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/speech/speech.wav");
    }

    private final String vadBeginTimeout = "5000", vadEndTimeout = "2000", audioSampleRate = "16000";

    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int status) {
        }
    };

    public void showLoadingTip(String msg) {
        if (isActivityAlive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(context);
        }
        loadingDialog.dismissQuietly();
        loadingDialog.showTip(msg);
    }

    @Override
    public void onLoad() {
        // Moves to the next page with the current keyword; the callback steps back if there was
        // nothing more.
        pageIndex++;
        searchCustomers();

    }

    @Override
    public void finish() {
        // Submit and the back button both end up here, so the keyboard is hidden whichever way the
        // screen closes.
        CommonUtils.hideKeyboard(inputEditText);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View target) {
        // Drops a click that CommonUtils reports as a rapid repeat, so one tap cannot submit
        // twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (target.getId()) {
            case R.id.voice_input_guide:
                openVoiceGuide();
                break;
            case R.id.btnright:
                submitResult();
                break;

            case R.id.voice_input_button:
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                // Dictation starts only once the record-audio permission is granted; a denial
                // shows the rationale instead.
                permissionHelper.requestRecordAudio((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startVoiceInput();
                    }

                    @Override
                    public void onDenied() {
                        permissionHelper.showRationaleMessage("录音权限");
                    }
                });
                break;
        }
    }

    @Override
    protected void onPause() {
        // Page tracking is closed before onPause and opened after onResume, so the two calls stay
        // paired.
        FlowerCollector.onPageEnd(simpleName);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(simpleName);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 退出时释放连接
        if (speechRecognizer != null) {
            // Stops any recognition in progress before releasing the recognizer.
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }

        if (null != recognizerDialog && recognizerDialog.isShowing()) {
            recognizerDialog.dismiss();
            recognizerDialog = null;
        }
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once, since this screen does no pull-to-refresh loading.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwards the result so the callback passed in onClick runs.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void on_btn_back(View view) {
        // Leaves without returning text; the caller gets RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
