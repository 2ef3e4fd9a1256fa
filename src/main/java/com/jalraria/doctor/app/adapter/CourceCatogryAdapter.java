/*
 * Pages through course lists in a ViewPager, one CourseListFragment per tag id. createData builds
 * all fragments up front into a position-keyed map, and both notifyDataSetChanged variants rebuild
 * it. getItemPosition returning POSITION_NONE makes the pager drop its old pages and fetch the new
 * ones.
 */
package com.jalraria.doctor.app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.CourseListFragment;

public class CourceCatogryAdapter extends FragmentStatePagerAdapter{


    private int[] tagids;
    private int activityType;
    private int count = 0;
    private int mainclassid = -1;
    private SparseArray<CourseListFragment> fragments = new SparseArray<>();

    public CourceCatogryAdapter(FragmentManager fragmentManager, @NonNull int type, int[] tagids, int classid) {
        super(fragmentManager);
        this.tagids = tagids;
        this.activityType = type;
        this.mainclassid = classid;
        createData();
    }

    private void createData(){
        fragments.clear();
        if(tagids != null) {
            count = tagids.length;
        } else {
            count = 0;
        }
        // With null tagids count is 0 and no pages exist; with a single tag the fragment is given
        // -1 instead of the tag id.
        for(int i=0; i<count; i++){
            // 只有一个tab时tagid传-1
            fragments.put(i, CourseListFragment.newInstance(i, activityType, count == 1 ? -1 : tagids[i], mainclassid));
        }
    }

    @Override
    public CourseListFragment getItem(int position) {
        // Returns the fragment built in createData rather than creating one, so a position missing
        // from the map gives null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    /** 刷新tab */
    public void notifyDataSetChanged(int[] ids){
        this.tagids = ids;
        createData();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        createData();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** 在宿主activity结束后释放内存 */
    public void onDestored() {
        // Clears and then nulls the map; scrollToTop checks for null and does nothing after this.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    /** 回到列表顶部 */
    public void scrollToTop(int position) {
        if(fragments != null){
            fragments.get(position).scrollToTop();
        }
    }

    /** 刷新当前tab的数据 */
    public void updateUI(int uri, int pageSize, int position, String signTag) {
        // position has to name a page built by the latest createData call.
        fragments.get(position).reloadCourses(uri, pageSize, signTag);
    }
}
