/*
 * Feeds an ExpandableListView with ExtentionActive groups whose children are each group's users.
 * The adapter keeps its own list, filled by the constructor and replaced wholesale by updateDatas,
 * and reads children through getUsers() on each call. Group rows show the active's name and a
 * CheckBox that mirrors the expanded state. Child rows show a user's name, date and state icon,
 * plus a phone icon that reports taps to OnCallListener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ExtentionActive;
import com.jalraria.doctor.app.bean.ExtentionUser;

import java.util.ArrayList;

public class AA22_ResultAdapter extends BaseExpandableListAdapter {

  private ArrayList<ExtentionActive> listDatas;
  private Context context;
  private LayoutInflater mInflater;
  private OnCallListener mListener;


  public AA22_ResultAdapter(Context context, ArrayList<ExtentionActive> listDatas, OnCallListener listener) {
    this.context = context;
    this.mListener = listener;
    // The caller's list is copied, so later adds or removes on it do not reach the adapter until
    // updateDatas. Null or empty input yields an empty list rather than null, so getGroupCount
    // returns 0.
    if (null != listDatas && !listDatas.isEmpty()) {
      this.listDatas = new ArrayList<ExtentionActive>(listDatas.size());
      this.listDatas.addAll(listDatas);
    } else {
      this.listDatas = new ArrayList<ExtentionActive>();
    }
    mInflater = LayoutInflater.from(context);
  }
  /**
   * 获取一级视图的总数
   */
  @Override
  public int getGroupCount() {
    return listDatas.size();
  }


  /**
   * 获取一级视图下拥有的二级视图总数
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    // Reads getUsers() on every call, so a group with three users reports 3 here and getChild
    // serves child positions 0 to 2.
    return listDatas.get(groupPosition).getUsers().size();
  }

  /**
   * 获取一级视图的对象
   */
  @Override
  public Object getGroup(int groupPosition) {
    return listDatas.get(groupPosition);
  }

  /**
   * 获取二级视图的对象
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return listDatas.get(groupPosition).getUsers().get(childPosition);
  }

  /**
   * 获取一级视图的id
   */
  @Override
  public long getGroupId(int groupPosition) {
    // Positions double as IDs, so after updateDatas the same ID may name a different group; this
    // matches hasStableIds returning false.
    return groupPosition;
  }


  /**
   * 获取二级视图的id
   */
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Only the child position counts, so child 1 of group 0 and child 1 of group 3 both get ID 1.
    return childPosition;
  }

  /**
   * ID是否稳定
   * stable也就是ID是否唯一，当ID是唯一的时候，才会起作用。
   * **/
  @Override
  public boolean hasStableIds() {
    return false;
  }

  /**
   * 获取一级视图的布局
   */
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    GroupHolder viewHolder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.item_lv_navigation_title_listview, parent, false);
      viewHolder = new GroupHolder(convertView);
      viewHolder.tvName = viewHolder.init(R.id.tv_item_navigation);
      viewHolder.cbIndicator = viewHolder.init(R.id.expandableListViewExpandIndicator_iv);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (GroupHolder) convertView.getTag();
    }
    //当前一级列表项展开时-(箭头向上)
    if (isExpanded) {
      // Set on every bind, because a recycled row may carry the checked state of another group.
      viewHolder.cbIndicator.setChecked(true);
    } else {
      viewHolder.cbIndicator.setChecked(false);
    }
    ExtentionActive data = listDatas.get(groupPosition);
    viewHolder.tvName.setText(data.getActive().getName());
    return convertView;
  }

  /**
   * 获取二级视图的布局
   */
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    ChildHolder viewHolder = null;
    if (convertView == null) {
      // Uses the same child layout as AA21_DetailAdapter, so both bind a user the same way apart
      // from the state rule below.
      convertView = mInflater.inflate(R.layout.layout_item_call_task_detail, null);
      viewHolder = new ChildHolder(convertView);
      viewHolder.tvName = viewHolder.init(R.id.tv_name);
      viewHolder.tvDate = viewHolder.init(R.id.tv_date);
      viewHolder.ivPhone = viewHolder.init(R.id.iv_phone);
      viewHolder.ivState = viewHolder.init(R.id.iv_state);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ChildHolder) convertView.getTag();
    }
    final ExtentionUser extention = listDatas.get(groupPosition).getUsers().get(childPosition);
    String name = extention.getName();
    if (!TextUtils.isEmpty(name)) {
      viewHolder.tvName.setText(name);
    } else {
      viewHolder.tvName.setText("");
    }
    String date = extention.getDate();
    if(!TextUtils.isEmpty(date)) {
      viewHolder.tvDate.setText(date);
    } else {
      viewHolder.tvDate.setText("");
    }
    // Here state 2 hides the state icon, and any other value shows it at level 2.
    if(2 == extention.getState()) {
      if(viewHolder.ivState.getVisibility() == View.VISIBLE) {
        viewHolder.ivState.setVisibility(View.GONE);
      }
    } else {
      if(viewHolder.ivState.getVisibility() != View.VISIBLE) {
        viewHolder.ivState.setVisibility(View.VISIBLE);
      }
      viewHolder.ivState.setImageLevel(2); // 显示联系
    }
    // An empty phone hides the icon, so any listener left from an earlier bind cannot fire.
    if (TextUtils.isEmpty(extention.getPhone())) {
      if (viewHolder.ivPhone.getVisibility() == View.VISIBLE) {
        viewHolder.ivPhone.setVisibility(View.GONE);
      }
    } else {
      if (viewHolder.ivPhone.getVisibility() != View.VISIBLE) {
        viewHolder.ivPhone.setVisibility(View.VISIBLE);
      }
      // The final local ties each listener to the user bound in this call.
      viewHolder.ivPhone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(mListener != null) {
            mListener.onCall(extention);
          }
        }
      });
    }
    return convertView;
  }

  /**
   * 是否二级视图可选中
   * 注意：这里一定要返回true ,不然二级视图中的控件无法获取焦点
   */
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * 将需要更新的数据进行替换并更新adapter
   *
   * @param entraData 新的数据
   */
  public void updateDatas(ArrayList<ExtentionActive> entraData) {
    // Clears first, so null or an empty list leaves no groups; the list object itself is kept.
    listDatas.clear();
    if (null != entraData && !entraData.isEmpty()) {
      listDatas.addAll(entraData);
    }
    notifyDataSetChanged();
  }

  /**
   * Separate from AA21_DetailAdapter.OnCallListener, so a caller of both adapters implements two
   * interfaces.
   */
  public interface OnCallListener {
    void onCall(ExtentionUser extention);
  }

  private static class GroupHolder extends BaseViewHolder {
    TextView tvName;
    CheckBox cbIndicator;    // 使用CheckBox替代ExpandableListView中的ExpandableListViewExpandIndicatorTextView

    public GroupHolder(View view) {
      super(view);
    }
  }

  private static class ChildHolder extends BaseViewHolder {

    private TextView tvName;
    private TextView tvDate;
    private ImageView ivPhone;
    private ImageView ivState;

    public ChildHolder(View view) {
      super(view);
    }
  }
}
