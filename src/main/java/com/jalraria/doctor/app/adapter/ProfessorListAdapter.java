/*
 * Binds professor rows into a recycler adapter with an optional banner header, and sends taps
 * either to the professor detail screen or to the appointment screen. Both click handlers read the
 * row position back from the clicked view's tag and look the bean up in getData() at click time.
 * So they act on the list as it is then, not on a bean captured when the row was bound.
 * setBannerLsit stores the banner list and picks an insert or change notification for position 0.
 * bindHeaderData then rebuilds the AutoScrollAdsView from that list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import app.res.util.ToastUtils;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AppointConsultationActivity;
import com.jalraria.doctor.app.activity.ProfessorDetailActivity;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;
import com.jalraria.doctor.app.view.AutoScrollAdsView;

import java.util.List;

/*
 *会院－专家列表adapter
 */
public class ProfessorListAdapter extends HeaderFooterRecyclerAdapter<ProfessorBean> {

    private Context context;
    private List<CollegeBanner> banners;
    /**
     * Only used by bindHeaderData, where it is handed to the banner view's setBanners.
     */
    private FragmentManager fragmentManager;

    public ProfessorListAdapter(Context context, List<ProfessorBean> data,FragmentManager fragmentManager) {
        super(context, data,-1);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        ProfessorBean professorBean = getData().get(position);
        int type = professorBean.getLayoutViewType();
        //专家类型
         if (type == 14){
             // The row position is stored as the view tag. On click it is cast back to int and
             // used to fetch the bean, whose user id goes to the detail screen under the key
             // professorid.
             holder.setClickListenerWithTag(R.id.ll_item_isProfessor, v -> {
                 int tag = (int) v.getTag();
                 ProfessorBean bean = getData().get(tag);
                 Intent intent = new Intent(context, ProfessorDetailActivity.class);
                 Bundle bundle = new Bundle();
                 bundle.putString("professorid", bean.getUserId());
                 intent.putExtras(bundle);
                 context.startActivity(intent);
             },position).loadRoundImage(context, R.id.iv_header, professorBean.getHeaderIcon(), 6).
                     setText2(R.id.tv_professor_name, professorBean.getName()).
                     setText2(R.id.tv_professor_position, professorBean.getPosition()).
                     setText2(R.id.tv_professor_org, professorBean.getOrganization()).
                     setText2(R.id.tv_professor_picture, professorBean.getGoodAtText()).
                     setClickListenerWithTag(R.id.tv_professor_make_appointment, v -> {
                         int tag = (int) v.getTag();
                         ProfessorBean bean = getData().get(tag);
                         // This compares the professor's user id with the logged-in user's id. On
                         // a match it shows a toast and returns, so a user cannot book an
                         // appointment with themselves.
                         if (bean.getUserId().equals(UserSession.getUserInfo().getUserid())){
                             ToastUtils.showToast(context, "只能预约自己以外的专家");
                             return;
                         }
                         // The whole ConsultantionBean built from the professor is passed as a
                         // Serializable extra under the key consultBean.
                         ConsultantionBean consultBean = new ConsultantionBean(bean);
                         Intent intent = new Intent(context, AppointConsultationActivity.class);
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("consultBean", consultBean);
                         intent.putExtras(bundle);
                         context.startActivity(intent);
                     },position);
        }
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder holder) {
        // With a null or empty banner list, the header view is left untouched.
        if (banners == null || banners.size() <= 0){
            return;
        }
        View header = holder.getHeader();
        if (header != null && header instanceof AutoScrollAdsView) {
            AutoScrollAdsView autoScrollAdsView = (AutoScrollAdsView)header;
            // release and removeAllViews clear the previous banner content before a fresh view
            // from createView is added, so rebinding does not stack child views.
            autoScrollAdsView.release();
            autoScrollAdsView.removeAllViews();
            View view = autoScrollAdsView.createView(context);
            autoScrollAdsView.addView(view);
            autoScrollAdsView.setBanners(fragmentManager, banners);
        }
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerView, View footerView) {
        // Every row uses this anonymous container, whose only override is the item layout id;
        // header and footer views are passed through unchanged.
        return new ItemContainerLayout(context, viewType, headerView, footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.adapter_professor_list_item;
            }
        };
    }

    /**
     * The position argument is ignored and the whole list is refreshed.
     */
    public void notifyProfessorDataChange(int professorPosition) {
        notifyDataSetChanged();
    }

    /**
     * This chooses the notification for position 0 from the old and new banner states. Going from
     * null or empty to a non-empty list reports an insert, and going from a non-empty list to any
     * list reports a change. Example: banners null and a new list of 3 gives an insert at 0.
     * Banners holding 2 and a new empty list stores the empty list and reports a change at 0. An
     * empty list arriving while banners is null or empty matches no branch and is ignored.
     */
    public void setBannerLsit(List<CollegeBanner> bannerLsit) {
        if (banners == null && bannerLsit.size() > 0) {
            this.banners = bannerLsit;
            notifyItemInserted(0);
        } else if (banners != null && banners.size() == 0 && bannerLsit.size() > 0) {
            this.banners = bannerLsit;
            notifyItemInserted(0);
        } else if (banners != null && banners.size() > 0) {
            this.banners = bannerLsit;
            notifyItemChanged(0);
        }
    }
}
