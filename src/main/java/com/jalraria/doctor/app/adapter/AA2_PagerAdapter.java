/*
 * Supplies a ViewPager with a fixed three pages, all built from one fragment class chosen by the
 * constructor's type: ExtensionUserListFragment for EXTEND_DETAIL and ExtensionCallFragment for
 * any other value. Fragments are cached in a SparseArray keyed by position. The cache is filled in
 * getItem and instantiateItem and cleared in destroyItem, so getFragment returns null for a page
 * the pager does not currently hold. The first fragment to pass through either method is handed to
 * the ScrollableLayout's helper as its current scroll container, and later fragments are not.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalraria.doctor.app.view.scrollablelayout.ScrollableLayout;
import com.jalraria.doctor.fragment.ExtensionCallFragment;
import com.jalraria.doctor.fragment.ExtensionUserListFragment;

public class AA2_PagerAdapter extends FragmentStatePagerAdapter
{

    /**
     * Fixed page count; getCount returns it and it sizes the cache.
     */
    private int  tabNum   = 3;
    private int type;
    private boolean isFirst=true;// 首次创建fragment时，将其设为滚动布局的当前容器
    public  static  final int EXTEND_DETAIL=0;//推广用户列表
    public  static  final int EXTEND_RESULT=1;//预约送单列表


    private SparseArray<Fragment> mFrags;
    private ExtensionCallFragment.ActiveSelectListener listener;
    private ScrollableLayout mScrollableLayout;


    public AA2_PagerAdapter(FragmentManager fm, int type, ScrollableLayout scrollableLayout, ExtensionCallFragment.ActiveSelectListener listener)
    {
        super(fm);
        this.type=type;
        this.listener = listener;
        mFrags = new SparseArray<>(  tabNum );
        this.mScrollableLayout=scrollableLayout;

    }


    @Override
    public void destroyItem( ViewGroup container, int position, Object object )
    {
        super.destroyItem( container, position, object );
        // Dropping the entry keeps the cache in step with the pages the pager holds, so
        // getFragment returns null for a destroyed page.
        mFrags.remove( position );
    }


    @Override
    public int getCount()
    {
        return tabNum;
    }


    /**
     * The pager may hand back a restored fragment without calling getItem, so the cache, listener
     * and scroll container are also set up here.
     */
    @Override
    public Object instantiateItem( ViewGroup container, int position )
    {
        Fragment frag = (Fragment) super.instantiateItem( container, position );
        mFrags.put( position, frag );
        if (frag instanceof ExtensionCallFragment){
            ((ExtensionCallFragment)frag).setListener(listener);
        }
        setFirstScrollContainer(frag);
        return frag;
    }


    public Fragment getFragment( int position )
    {
        return mFrags.get( position );
    }


    public SparseArray<Fragment> getFragments()
    {
        return this.mFrags;
    }


    @Override
    public Fragment getItem( int position )
    {
        // A fragment already cached for this position is reused, and its arguments are not set
        // again.
        Fragment frag = mFrags.get( position );
        if( frag == null )
        {
            if (type==EXTEND_DETAIL){
                frag=new ExtensionUserListFragment();

            }else {
                ExtensionCallFragment extensionCallFragment = new ExtensionCallFragment();
                extensionCallFragment.setListener(listener);
                frag=extensionCallFragment;
            }
            Bundle bundle = new Bundle();
            // The page index travels in the fragment's arguments under the key "position".
            bundle.putInt( "position", position );
            frag.setArguments( bundle );
            mFrags.put( position, frag );
        }
        // This is called from both getItem and instantiateItem, but isFirst makes only the first
        // call act.
        setFirstScrollContainer(frag);
        return frag;
    }

    // Only the first fragment built becomes the scroll container. The casts rely on the
    // fragment class matching type, as chosen in getItem.
    private void setFirstScrollContainer(Fragment frag)
    {
        if (isFirst){
            isFirst=false;
                if (type==EXTEND_DETAIL){
                    mScrollableLayout.getHelper().setCurrentScrollableContainer((ExtensionUserListFragment)frag);

                }else {
                    mScrollableLayout.getHelper().setCurrentScrollableContainer((ExtensionCallFragment)frag);
                }
        }
    }

    public int getType() {
        return type;
    }
}
