/*
 * Shows a patient's imaging studies, one row per study, with the study date and a nested grid of
 * its images. Each bind gives the grid a new C1_CustomerImageGridViewAdapter. Each bind also
 * builds WADO load URLs, one per image in list order, from the logged-in user's image server base
 * and the study, series and SOP instance UIDs. Tapping a grid cell opens C3_ImagePagerActivity
 * with all of the row's URLs and the tapped index.
 */
package com.jalraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.C1_CustomerImageDataMode;
import com.jalraria.model.C1_CustomerImgDataMode;
import com.jalraria.doctor.app.view.CustomerImageGridView;

import java.util.List;

/**
 * 病人主页图片适配器
 */
public class C1_CustomerImageAdapter extends BaseAdapter{
    public LayoutInflater mInflater;
    public List<C1_CustomerImageDataMode> m_imgList;
    public MyApplication m_app;
    public Activity mAcitivty;

    public C1_CustomerImageAdapter(Activity activity, List<C1_CustomerImageDataMode> imgList, MyApplication app) {
        m_imgList = imgList;
        mInflater = LayoutInflater.from(activity);
        mAcitivty = activity;
        m_app = app;
    }

    @Override
    public int getCount() {
        return m_imgList.size();
    }

    @Override
    public Object getItem(int position) {

        return m_imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.c1_cell_img, null);
            mHolder = new ViewHolder();
            mHolder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
            mHolder.img_gridview=(CustomerImageGridView)convertView.findViewById(R.id.img_gridview);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }

        // The row's study supplies both the grid contents and the URL list, so the two always come
        // from the same image list.
        final C1_CustomerImageDataMode mImg = m_imgList.get(position);

        // A "date time" value with exactly one space is shown as "Y年M月D日", dropping the time; the
        // date part still needs three dash-separated pieces. Any other shape is shown as the raw
        // string.
        String[] dates = mImg.StudyTime.split(" ");
        if(dates.length==2){
            String date = dates[0];
            String time = dates[1];
            String[] temp = date.split("-");
            String year = temp[0];
            String month = temp[1];
            String day = temp[2];
            mHolder.tvDate.setText(new StringBuilder(year).append("年").append(month).append("月").append(day).append("日").toString());
        } else {
            mHolder.tvDate.setText(mImg.StudyTime);
        }

        // A new grid adapter is set on every bind, replacing the one a recycled row held for
        // another study.
        C1_CustomerImageGridViewAdapter mGrideAdapter = new C1_CustomerImageGridViewAdapter(mAcitivty, mImg.m_img_list, m_app);

        mHolder.img_gridview.setAdapter(mGrideAdapter);

        // The URL array has the same size and order as m_img_list, so grid cell i opens
        // img_urls[i].
        final String[] img_urls = new String[mImg.m_img_list.size()];
        for(int i=0; i<img_urls.length; i++){
            C1_CustomerImgDataMode img = mImg.m_img_list.get(i);
            img_urls[i] = String.format("%1$s/WADO.php?action=LoadImage&StudyUID=%2$s&SeriesUID=%3$s&SopUID=%4$s",
                    MyApplication.m_user.image, mImg.StudyUID, img.SeriesUID, img.SOPInstanceUID);
        }

        // The listener is replaced on every bind. Its position parameter shadows the row position
        // and is the tapped cell's index within the grid.
        mHolder.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent();
                    i.setClass(mAcitivty, C3_ImagePagerActivity.class);
                    i.putExtra("image_index", position);
                    i.putExtra("image_urls", img_urls);
                    mAcitivty.startActivity(i);
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView tvDate;
        CustomerImageGridView img_gridview;
    }

}
