/*
 * Shows ExtentionActive items as rows that each hold a nested ListView of users, working like an
 * expandable list. setExpanded records which rows are open by position. Tapping a row header
 * toggles its position, rebinds every row through notifyDataSetChanged and reports the active to
 * ActiveSelectListener. On rebind, an open row feeds its users to the nested AA21_DetailAdapter
 * and a closed row feeds it null.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ExtentionActive;
import com.jalraria.doctor.app.bean.ExtentionUser;
import com.jalraria.doctor.fragment.ExtensionCallFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AA22_ResultGroupAdapter extends BaseListAdapter<ExtentionActive> {

  private AA21_DetailAdapter.OnCallListener mListener;
  /**
   * Holds row positions, not items, so an open flag stays with its position if the data behind it
   * changes.
   */
  private Set<Integer> setExpanded;
  private ExtensionCallFragment.ActiveSelectListener clickListener;

  public AA22_ResultGroupAdapter(Context context, ArrayList<ExtentionActive> listDatas, AA21_DetailAdapter.OnCallListener l, ExtensionCallFragment.ActiveSelectListener clickListener) {
    super(context, listDatas);
    mListener = l;
    this.clickListener = clickListener;
    setExpanded = new HashSet<Integer>();
  }

  @Override public View getView(final int i, View view, ViewGroup parent) {
    GroupHolder viewHolder = null;
    if (view == null) {
      view = inflate(R.layout.item_lv_navigation_title_listview,parent,false);
      viewHolder = new GroupHolder(view);
      viewHolder.tvName = viewHolder.init(R.id.tv_item_navigation);
      viewHolder.cbIndicator = viewHolder.init(R.id.expandableListViewExpandIndicator_iv);
      viewHolder.lvChildren = viewHolder.init(R.id.lv_item_navigation_content);
      viewHolder.rlGroupContainer = viewHolder.init(R.id.rl_item_navigation_title);
      viewHolder.vDivider = viewHolder.init(R.id.v_item_navigation_divider);
      view.setTag(viewHolder);
    } else {
      viewHolder = (GroupHolder) view.getTag();
    }

    final ExtentionActive extentionActive = listDatas.get(i);
    viewHolder.tvName.setText(extentionActive.getActive().getName());
    ArrayList<ExtentionUser> users = null;
    if (setExpanded.contains(i)) { // 展开的条目
      viewHolder.cbIndicator.setChecked(true);
      users = extentionActive.getUsers();
      if (viewHolder.vDivider.getVisibility() != View.VISIBLE) {
        viewHolder.vDivider.setVisibility(View.VISIBLE);
      }
    } else { // 收起的条目
      if (viewHolder.vDivider.getVisibility() == View.VISIBLE) {
        viewHolder.vDivider.setVisibility(View.GONE);
      }
      viewHolder.cbIndicator.setChecked(false);
      users = null;
    }
    // The inner adapter is created once per inflated row and reused when the row is recycled. The
    // cast holds because this code sets only AA21_DetailAdapter on the nested list.
    BaseListAdapter lvAdapter = (AA21_DetailAdapter) viewHolder.lvChildren.getAdapter();
    if (lvAdapter != null) {
      lvAdapter.updateDatas(users);
    } else {
      AA21_DetailAdapter adapter = new AA21_DetailAdapter(context, users, mListener);
      viewHolder.lvChildren.setAdapter(adapter);
    }

    // Attached again on each bind, so the listener uses this call's position and active.
    viewHolder.rlGroupContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (setExpanded.contains(i)) {
          // Set has only remove(Object), so i is boxed and the position value itself is removed.
          // For example, tapping row 2 twice adds 2 and then removes it.
          setExpanded.remove(i);
        } else {
          setExpanded.add(i);
        }
        // Rebinding every row is what fills or empties the nested list and flips the CheckBox.
        notifyDataSetChanged();
        if (clickListener != null) {
          clickListener.onActiveSelected(extentionActive);
        }
      }
    });
    return view;
  }

  private static class GroupHolder extends BaseViewHolder {

    TextView tvName;
    CheckBox cbIndicator;    // 使用CheckBox替代ExpandableListView中的ExpandableListViewExpandIndicatorTextView
    ListView lvChildren;
    RelativeLayout rlGroupContainer;
    View vDivider;

    public GroupHolder(View view) {
      super(view);
    }
  }
}
