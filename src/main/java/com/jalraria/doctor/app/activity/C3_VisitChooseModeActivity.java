/*
 * Shows a pick list of dictionary terms for one field, chosen by the choose_mode extra, and
 * returns the picked text to the caller. onCreate reads the extras. initView then maps the mode to
 * a header title and a server key (dataKey), and wires either a single-choice list or a
 * multi-choice list with a confirm button. requestVisitData runs the load in a RequestTask.
 * OnResponseResults rebuilds the shared tempBeans list from visitTempLoader, using built-in arrays
 * for some modes when nothing came back. The result code sent back depends on the mode.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C3_MulTempChooseAdapter;
import com.jalraria.doctor.app.adapter.C3_VisitModListAdapter;
import com.jalraria.doctor.app.bean.C3_VisitTempBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;

import java.util.ArrayList;
import java.util.List;

public class C3_VisitChooseModeActivity extends BaseActivity implements ResponseResultInterface{
    private LinearLayout bottomLayout;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public C3_VisitModListAdapter modListAdapter;
    public C3_MulTempChooseAdapter mulTempAdapter;
    public List<C3_VisitTempBean> tempBeans;
    public CustomerService visitTempLoader;
    public DialogHelper progressHelper;
    private View emptyView;
    public Button confirmButton;
    private View listContainer;
    /**
     * Empty until loadIntentExtras runs; if the caller passes no clinic_id, it becomes the id of
     * the clinic returned by UserSession.getClinicOrCurrent.
     */
    public String clinicId="";
    public int chooseMode=1;//1-就诊模式，2-不适症状，3-来源，4-过敏史，5-病史，6—职业,7-顾问,8-学历,9-治疗阶段
    /**
     * Server key sent with the load request, set from chooseMode in initView. It stays empty for
     * modes without a case there (for example 18), and then requestVisitData returns false without
     * calling the loader.
     */
    private String dataKey="";
    private String initialText ="";
    private TextView titleView;
    private TextView headerRightText;
    public boolean isMulChoose=false;//是否为多选
    private ClinicInfo clinicInfo;
    /**
     * Built-in option lists used only when the server returns no entries: revisitOptions for mode
     * 1, discomfortOptions for 2, sourceOptions for 3, medicineOptions for 4, diseaseOptions for
     * 5, occupationOptions for 6, educationOptions for 8 and treatStageOptions for 9.
     */
    public String []revisitOptions=new String[]{"治疗一周后回访","拔牙一天后回访","根充一天后回访"};
    public String []discomfortOptions=new String[]{"无不适","少量充血","牙微疼痛"};
    public String []sourceOptions=new String[]{"网络咨询","朋友介绍","家住附近","诊所网站"};
    public String []medicineOptions=new String[]{"磺胺","链霉素","青霉素","普卡","肾上腺素"};
    public String []diseaseOptions=new String[]{"心律不齐","冠心病","心肌病","起搏器","血小板减少症","白血病","再生性障碍","流行腮腺炎","肝炎","结核","服用阿司匹林","糖尿病"};
    public String []occupationOptions=new String[]{"公务员","教师","职员","学生","医生","军人","其他"};
    public String []educationOptions=new String[]{"本科","硕士","博士","大专","高中","初中"};
    public String []treatStageOptions=new String[]{"治疗前","治疗阶段","治疗后"};
    /**
     * Read from the optional dictionaryid extra and handed to the multi-choice adapter; it is
     * never null after loadIntentExtras.
     */
    private String dictionaryId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3_visit_choose_mode_layout);
        // Order matters: initView reads chooseMode, isMulChoose, initialText and dictionaryId, and
        // the loading dialog shown next uses progressHelper, all of which loadIntentExtras sets.
        loadIntentExtras();
        initView();
        progressHelper.showLoading();
        requestVisitData();
    }

    private void loadIntentExtras() {
        Intent data = getIntent();
        if(data!=null){
            chooseMode=data.getIntExtra("choose_mode",1);
            clinicId = data.getStringExtra("clinic_id");
            initialText=data.getStringExtra("text");
            isMulChoose=data.getBooleanExtra("is_mul_choose",false);
            // The hasExtra test plus the null check keep dictionaryId non-null whether the extra
            // is absent or explicitly null.
            if(data.hasExtra("dictionaryid")){
                dictionaryId=data.getStringExtra("dictionaryid");
            }
            if(dictionaryId==null){
                dictionaryId="";
            }
            // clinicInfo is kept for the VIP fallback list in mode 15; an empty clinic_id is then
            // replaced by that clinic's id.
            clinicInfo= UserSession.getClinicOrCurrent(clinicId);
            if(TextUtils.isEmpty(clinicId)){
                clinicId= clinicInfo.getClinicid();
            }
        }
        // Created outside the null check, so the loading dialog exists even when there is no
        // intent.
        progressHelper=new DialogHelper(this);
    }
    private void initView() {
        // The multi-choice adapter is built in every mode, but it is only attached to the list
        // when isMulChoose is true.
        mulTempAdapter=new C3_MulTempChooseAdapter(C3_VisitChooseModeActivity.this, initialText,dictionaryId);
        headerRightText=(TextView) findViewById(R.id.header_title_right);
        headerRightText.setVisibility(View.VISIBLE);
        headerRightText.setText(getString(R.string.leftmenu_manage));
        bottomLayout=(LinearLayout) findViewById(R.id.bottom_layout);
        // The confirm bar stays invisible in single-choice mode, where tapping a row returns at
        // once.
        bottomLayout.setVisibility(View.INVISIBLE);
        refreshLayout=(SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
        titleView=(TextView)findViewById(R.id.header_title);
        emptyView=findViewById(R.id.empty_layout);
        listContainer=findViewById(R.id.list_container);
        tempBeans=new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        // The adapter receives tempBeans itself, so OnResponseResults can refill that list and
        // just call notifyDataSetChanged.
        modListAdapter=new C3_VisitModListAdapter(this, tempBeans,initialText);
        visitTempLoader= new CustomerService();
        // Pull-to-refresh repeats the same load; OnResponseResults clears the list before
        // refilling it, so rows are not duplicated.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                requestVisitData();
            }
        });
        String headerTitle=getString(R.string.choose_visit_mode_text);
        // Each mode picks the header text and the server key; an unmatched mode keeps the generic
        // title and an empty dataKey.
        switch (chooseMode){
            case 1:
                headerTitle=getString(R.string.inspect_visit_mod_text);
                dataKey="RetVaule";
                break;
            case 2:
                headerTitle=getString(R.string.discomfort_symptom_text);
                dataKey="RetVisRemark";
                break;
            case 3:
                headerTitle=getString(R.string.customer_source);
                dataKey="ComeFrom";
                break;
            case 4:
                headerTitle=getString(R.string.allergic_history_text);
                dataKey="AllergyHistory";
                break;
            case 5:
                headerTitle=getString(R.string.history_text);
                dataKey="PastHistory";
                break;
            case 6:
                headerTitle=getString(R.string.findpb_customer_type_occupation);
                dataKey="Occupation";
                break;
            case 7:
                headerTitle=getString(R.string.counselor_text);
                dataKey="Counselor";
                break;
            case 8:
                headerTitle=getString(R.string.findpb_customer_type_education);
                dataKey="Education";
                break;
            case 9:
                headerTitle=getString(R.string.treatmen_stage);
                dataKey="TreatStatus";
                break;
            case 10:
                headerTitle=getString(R.string.desc_consultation);
                dataKey="ConsultHandle";
                break;
            case 11:
                headerTitle=getString(R.string.desc_leadingvalue);
                dataKey="ConsultPotential";
                break;
            case 12:
                headerTitle=getString(R.string.consultation_type_text);
                dataKey="ConsultType";
                break;
            case 13:
                headerTitle=getString(R.string.customer_impression);
                dataKey="ImpressionType";
                break;
            case 14:
                headerTitle=getString(R.string.returns_info_text);
                dataKey="returntype";
                break;
            case 15:
                headerTitle=getString(R.string.vip_type_text);
                dataKey="VipType";
                break;
            case 16:
                headerTitle=getString(R.string.info_classify_text)+getString(R.string.insurance_text);
                dataKey="Insurance";
                break;
            case 17:
                headerTitle=getString(R.string.info_classify_text)+getString(R.string.consulation_text);
                dataKey="consult";
                break;
        }
        titleView.setText(headerTitle);
        confirmButton=(Button) findViewById(R.id.bottom_confirm_btn);
        // Multi-choice: the result is built only when the confirm button is pressed, from whatever
        // mulTempAdapter.getText() reports.
        if(isMulChoose){
            bottomLayout.setVisibility(View.VISIBLE);
            confirmButton.setText(getString(R.string.btn_done_text));
            listView.setAdapter(mulTempAdapter);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("text_temp",mulTempAdapter.getText());
                    // Result codes by mode: 1 gives 26, 2 gives 27, 3 gives 45, 4 gives 50, 5
                    // gives 52, 18 gives 141, and any other mode RESULT_OK. Callers that route on
                    // this code must be kept in step with it.
                    if(chooseMode==1){
                        setResult(26, intent);
                    }else if(chooseMode==2){
                        setResult(27, intent);
                    }else if(chooseMode==3){
                        setResult(45,intent);
                    }else if(chooseMode==4){
                        setResult(50,intent);
                    }else if(chooseMode==5){
                        setResult(52,intent);
                    }else if(chooseMode==18){
                        setResult(141,intent);
                    }else{
                        if(chooseMode==13){
                            // Only mode 13 also returns mulTempAdapter.getTextId() under
                            // dictionaryid.
                            intent.putExtra("dictionaryid",mulTempAdapter.getTextId());
                        }
                        setResult(RESULT_OK,intent);
                    }
                    C3_VisitChooseModeActivity.this.finish();
                }
            });
        }else{
            listView.setAdapter(modListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes tempBeans directly, since that is the list the
                    // single-choice adapter displays; row 0 is the clear entry whenever the list
                    // was filled.
                    C3_VisitTempBean bean=tempBeans.get(position);
                    Intent intent=new Intent();
                    // Picking the '清空选项' row sends back an empty visit_mode; any other row sends
                    // its dictionaryname.
                    if(!bean.dictionaryname.equals("清空选项")){
                        intent.putExtra("visit_mode",bean.dictionaryname);
                    }else{
                        intent.putExtra("visit_mode","");
                    }
                    // Same mode-to-result-code mapping as the confirm button, but without the mode
                    // 13 dictionaryid extra.
                    if(chooseMode==1){
                        setResult(26, intent);
                    }else if(chooseMode==2){
                        setResult(27, intent);
                    }else if(chooseMode==3){
                        setResult(45,intent);
                    }else if(chooseMode==4){
                        setResult(50,intent);
                    }else if(chooseMode==5){
                        setResult(52,intent);
                    }else if(chooseMode==18){
                        setResult(141,intent);
                    }else{
                        setResult(RESULT_OK,intent);
                    }
                    C3_VisitChooseModeActivity.this.finish();
                }
            });
        }
    }
    @Override
    public void OnResponseResults(int requesCode, Object result) {
        // The spinner and the dialog are stopped first, whatever the outcome of the load.
        refreshLayout.setRefreshing(false);
        tempBeans.clear();
        progressHelper.dismissQuietly();
        // The list is rebuilt from visitTempLoader.getVisitTemps(), not from the result argument,
        // so a failed load shows whatever the loader holds.
        if(visitTempLoader.getVisitTemps().size()>0){
            if(!isMulChoose) {
                // In single-choice mode a '清空选项' row goes first, so an empty value can be picked.
                C3_VisitTempBean cont_temp = new C3_VisitTempBean();
                cont_temp.dictionaryname = "清空选项";
                tempBeans.add(cont_temp);
            }
            tempBeans.addAll(visitTempLoader.getVisitTemps());
        }
        String []options=null;
        // Example: mode 4, single choice, empty server list: the clear row plus the five
        // medicineOptions give six rows. Modes 7, 10 to 14, 16, 17 and any unlisted mode have no
        // built-in list and end on the empty view.
        if(tempBeans.size()<=0){
            // nothing loaded: fall back to the built-in defaults for this mode
            switch (chooseMode){
                case 1:
                    options=revisitOptions;
                    break;
                case 2:
                    options=discomfortOptions;
                    break;
                case 3:
                    options=sourceOptions;
                    break;
                case 4:
                    options=medicineOptions;
                    break;
                case 5:
                    options=diseaseOptions;
                    break;
                case 6:
                    options=occupationOptions;
                    break;
                case 8:
                    options=educationOptions;
                    break;
                case 9:
                    options=treatStageOptions;
                    break;
                case 15:
                    // Mode 15 takes the clinic's own VIP type list, and uses three default tiers
                    // when that list is empty.
                    String vipTypes =clinicInfo.getViptypelist();
                    if(TextUtils.isEmpty(vipTypes)){
                        vipTypes="金卡会员;银卡会员;铜卡会员";
                    }
                    // Splits on semicolons, so "A;B" gives two rows, A and B; an empty segment
                    // between two semicolons becomes an empty row.
                    options=vipTypes.split("\\;");
                    break;
            }
            if(options!=null){
                if(!isMulChoose){
                    C3_VisitTempBean cont_temp = new C3_VisitTempBean();
                    cont_temp.dictionaryname = "清空选项";
                    tempBeans.add(cont_temp);
                }
                for(int i=0;i<options.length;i++){
                    C3_VisitTempBean cont_temp = new C3_VisitTempBean();
                    cont_temp.dictionaryname = options[i];
                    tempBeans.add(cont_temp);
                }
            }
        }
        // Only the multi-choice adapter needs updateList, because the single-choice adapter
        // already shares tempBeans.
        if(tempBeans.size()>0){
            if(isMulChoose) {
                mulTempAdapter.updateList(tempBeans);
                listContainer.setVisibility(View.VISIBLE);
            }else{
                modListAdapter.notifyDataSetChanged();
                listContainer.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
        }else{
            // No rows came from the server or from a built-in list: hide the list and show the
            // empty layout.
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void requestVisitData() {
        // 800921 is the request code given to the task, along with this activity as its
        // ResponseResultInterface callback; executeRunnableRequestData reports the loader's
        // success as a Boolean.
        new RequestTask(context, 800921, this){
            @Override
            public Object executeRunnableRequestData() {
                if(TextUtils.isEmpty(dataKey)){
                    return false;
                }
                boolean isSuccess = visitTempLoader.loadVisitTemps(
                        C3_VisitChooseModeActivity.this, dataKey,clinicId);
                return isSuccess;
            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
