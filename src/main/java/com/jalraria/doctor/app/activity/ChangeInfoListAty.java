/*
 * Lets the user pick one value from a semicolon-separated list and returns it to the caller.
 * onCreate must call loadOptions before initView, because initView shows the title and builds
 * OptionListAdapter over the options that loadOptions fills. Each row is highlighted when it
 * equals the incoming "text" extra. Tapping a row returns its text and position with RESULT_OK and
 * closes the screen, while on_btn_back returns RESULT_CANCELED.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeInfoListAty extends BaseActivity
{
    private Button rightButton;
    
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView rightText;

    private ListView listView;

    private List<String> options;
    private OptionListAdapter optionAdapter;

    private String title;
    private String selectedText;
    private int requestCode;

    private void loadOptions()
    {
        title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the string resource.
        if (TextUtils.isEmpty(title))
        {
            title = getString(R.string.change_list);
        }
        selectedText = getIntent().getStringExtra("text");
        String listString = getIntent().getStringExtra("list");

        requestCode = getIntent().getIntExtra("requst", 0);

        // Built-in choices apply only when the caller passed no "list". Each request code selects
        // one fixed set, and a list supplied by the caller always takes precedence.
        if (TextUtils.isEmpty(listString) && (requestCode == 405 || requestCode == 403))
        {
            listString = "本人;爸爸;妈妈;奶奶;儿子;女儿;老公;老婆";
        }
        if (TextUtils.isEmpty(listString) && requestCode == 410)
        {
            listString = "治疗;修复;种植;正畸;检查;洗牙;其他";
        }
        if (TextUtils.isEmpty(listString) && requestCode == 417)
        {
            listString = "本科;硕士;博士;专科";
        }
        if (TextUtils.isEmpty(listString) && requestCode == 414)
        {
            listString = "初级医师;中级医师;高级医师;主任医师";
        }
        if (TextUtils.isEmpty(listString) && requestCode == 415)
        {
            listString = "1到9年;10到19年;20到29年;30年以上";
        }
        // With no list and an unlisted request code, the string becomes empty. "".split returns
        // one empty string, so the screen shows a single blank row rather than none.
        if (listString == null)
        {
            listString = "";
        }
        options = new ArrayList<String>();
        // Splits on ';' only; for example, "本科;硕士;博士;专科" gives four options. A trailing ';' adds
        // no entry, because split drops trailing empty strings.
        String[] array = listString.split("\\;");
        for (String string : array)
        {
            options.add(string);
        }
    }

    private void initView()
    {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.common_bg_title));
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.btn_right);
        
        titleView.setText(title);
        rightButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_list);
        optionAdapter = new OptionListAdapter(options);
        listView.setAdapter(optionAdapter);

        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText(R.string.finish);
    }

    class OptionListAdapter extends BaseAdapter
    {
        List<String> items;

        OptionListAdapter(List<String> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are inflated once and then reused. The holder caches the label and the row
            // layout, but the two divider lines are looked up again on every bind.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(ChangeInfoListAty.this).inflate(R.layout.change_info_list_row, null);
                OptionViewHolder holder = new OptionViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_item);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout_row);
                convertView.setTag(holder);
            }

            final String text = items.get(position);

            final OptionViewHolder holder = (OptionViewHolder) convertView.getTag();

            holder.label.setText(text);
            holder.topLine = convertView.findViewById(R.id.line_top);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            
            // Only the last row shows its bottom divider and hides its top one. Every other row
            // shows just its top divider, so dividers sit between rows and one line closes the
            // list.
            if (position == this.items.size() - 1)
            {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.topLine.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.bottomLine.setVisibility(View.INVISIBLE);
                holder.topLine.setVisibility(View.VISIBLE);
            }

            // Plain string equality with the caller's current value; when selectedText is null, no
            // row is highlighted.
            if (text.equals(selectedText))
            {
                holder.label.setTextColor(getResources().getColor(R.color.common_bg_title));
            }
            else
            {
                holder.label.setTextColor(getResources().getColor(R.color.common_text_gray));
            }

            // A new listener is set on every bind, so a recycled row returns its current text and
            // position, not those of the row it showed before.
            holder.rowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedText = text;

                    Intent intent = new Intent();
                    intent.putExtra("text", selectedText);
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            return convertView;
        }

        class OptionViewHolder
        {
            RelativeLayout rowLayout;
            View topLine;
            View bottomLine;
            TextView label;
        }
    }

    @Override
    public void on_btn_back(View view)
    {
        // Setting RESULT_CANCELED explicitly lets the caller's onActivityResult tell leaving
        // without a choice apart from a pick.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_info_list_aty);
        loadOptions();
        initView();
    }

}
