/*
 * Shows one section of the session user's professor profile, chosen by the "type" argument: 0 for
 * the profile card, 1 for doctor details, 2 for a gallery. Each bind method has two phases, chosen
 * by its arguments. Called from onCreateView with an inflater and container, it inflates the
 * layout, and for types 0 and 1 it starts loadProfessor. Called later with nulls, it fills the
 * views from professor. loadProfessor fetches on a RequestTask behind a loading dialog.
 * onDataLoaded then stores the result and runs the bind for the current type again.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.bean.ProfessorBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.view.VariableItemsLayout;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 教授信息的适配
 */
public class ProfessorBaseInfoFragment extends BaseFragment {

    /**
     * The section selector, read in onCreate before onCreateView switches on it. A value other
     * than 0, 1 or 2 calls no bind method, so rootView is never inflated.
     */
    private int type;
    private View rootView;
    private TextView titleView;
    private TextView positionView;
    private TextView eduDirectionView;
    private TextView eduBackgroundView;
    private TextView organizationTypeView;
    private TextView positionSubView;
    private TextView nameView;
    private ImageView avatar;
    private VariableItemsLayout flowLayout ;
    /**
     * Stays null until the fetch returns. While it is null, the bind methods take their inflate
     * branch.
     */
    private ProfessorBean professor;
    private DialogHelper loadingDialog;
    // splits a "|"-separated string into its non-empty parts
    private List<String> splitTags(String txt) {
        // Null or empty input gives null rather than an empty list.
        if (TextUtils.isEmpty(txt))
            return null;
        txt = txt.trim();
        List<String> result = new ArrayList<>();
        boolean absBreak = false;
        // Example: "a||b|" gives "a", skips the empty piece between the two bars, then gives "b"
        // and stops because nothing follows the last bar, so the result is [a, b]. Without a
        // trailing bar, the remainder is added by the else branch. Pieces are not trimmed one by
        // one.
        do {
            absBreak = false;
            int indexOf =txt.indexOf("|");
            if (indexOf!=-1){
                String tag = txt.substring(0, indexOf);
                txt = txt.substring(indexOf + 1);
                if (!TextUtils.isEmpty(tag))
                    result.add(tag);
                if (TextUtils.isEmpty(txt))
                    absBreak = true;
            }else {
                absBreak = true;
                result.add(txt);
            }
        } while (!absBreak);
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch (type){
            case 0:
                bindProfessorCard(inflater,container);
                break;
            case 1:
                bindDoctorInfo(inflater,container);
                break;
            case 2:
                bindGalleryView(inflater,container);
                break;
        }

        return rootView;
    }



    private void bindProfessorCard(LayoutInflater inflater,ViewGroup container){
        // The inflate phase needs both arguments and no professor yet. The views found here must
        // be assigned before onDataLoaded calls back with nulls to fill them.
        if (inflater!=null&&container!=null&&professor ==null){
            loadProfessor();
            rootView = inflater.inflate(R.layout.n4_profile_professor_card,container,false);
            avatar = rootView.findViewById(R.id.device_avatar);
            nameView = rootView.findViewById(R.id.device_name);
            titleView = rootView.findViewById(R.id.device_title);
            positionView = rootView.findViewById(R.id.tv_profession);
            eduBackgroundView = rootView.findViewById(R.id.tv_education_background);
            eduDirectionView = rootView.findViewById(R.id.tv_education_direction);
            organizationTypeView = rootView.findViewById(R.id.tv_organization_type);
            positionSubView = rootView.findViewById(R.id.tv_position);
            flowLayout = rootView.findViewById(R.id.organ_flowLayout);
            return;
        }
        // This is the fill phase, reached with nulls from onDataLoaded. It returns without change
        // if there is no data.
        if (professor ==null)
            return;
        String goodAt = professor.getGoodAt();
        if (!TextUtils.isEmpty(goodAt)){//擅长手术 擅长病种
            flowLayout = rootView.findViewById(R.id.organ_flowLayout);
            // Looks flowLayout up again from rootView, so the tags go into the view that was
            // inflated.
            flowLayout.populateItems(splitTags(goodAt), false);
        }

        ImageLoader.loadThumbnail(context, professor.getHeaderIcon(),avatar);
        nameView.setText(professor.getName());
        titleView.setText(professor.getPosition());
        positionView.setText(professor.getOtherPosition());
        eduBackgroundView.setText(professor.getEduBackground());
        eduDirectionView.setText(professor.getEduDirection());
        organizationTypeView.setText(professor.getOrganizationType());
        positionSubView.setText(professor.getPosition());
    }
    /**
     * Reuses one dialog and dismisses it before showing it again. The request asks for the session
     * user's id and passes the result to onDataLoaded.
     */
    private void loadProfessor(){
        if (loadingDialog==null)
            loadingDialog = new DialogHelper(context);
        loadingDialog.dismiss2();
        loadingDialog.showLoadingWithText("正在加载中...");
        new RequestTask(context,0,(type,result)->{
            onDataLoaded(type,result);
        }){

            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadProfessorInfo(context,UserSession.getUserInfo().getUserid());
            }
        };
    }
    /**
     * Has the same two phases as bindProfessorCard. In the fill phase, each TextView is looked up
     * by id from rootView rather than kept in a field.
     */
    private void bindDoctorInfo(LayoutInflater inflater,ViewGroup container){
        if (inflater!=null&&container!=null&&professor ==null){
            loadProfessor();
            rootView = inflater.inflate(R.layout.n_4_profile_doctor_info,container,false);
            return;
        }
        ((TextView)rootView.findViewById(R.id.tv_degree)).setText(professor.getDegree());
        ((TextView)rootView.findViewById(R.id.tv_country_doctor)).setText(professor.getCountryDoctor());
        ((TextView)rootView.findViewById(R.id.tv_work_year)).setText(professor.getWorkYear());
        ((TextView)rootView.findViewById(R.id.tv_clinical)).setText(professor.getClinical());
    }
    private void bindGalleryView(LayoutInflater inflater,ViewGroup container){
        // Only this inflate phase runs from onCreateView. No fetch is started for this section.
        if (inflater!=null&&container!=null){
            rootView = inflater.inflate(R.layout.n_4_profile_gallery,container,false);
            return;
        }
        ImageLoader.loadThumbnail(context,"",rootView.findViewById(R.id.iv_a));
        ImageLoader.loadThumbnail(context,"",rootView.findViewById(R.id.iv_b));
        ImageLoader.loadThumbnail(context,"",rootView.findViewById(R.id.iv_c));
    }

    private void onDataLoaded(int type, Object result){
        // The type parameter shadows the field, so the switch reads this.type. A null result only
        // closes the dialog and leaves the views unfilled. Type 2 has no fill step here.
        if (loadingDialog!=null)
            loadingDialog.dismiss2();
        if (result!=null){
            professor = (ProfessorBean) result;
            switch (this.type){
                case 0:
                    bindProfessorCard(null,null);
                    break;
                case 1:
                    bindDoctorInfo(null,null);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and the profile card is shown.
        if (getArguments()!=null)
            this.type = getArguments().getInt("type");
    }



    public void noop(){

    }
}
