/*
 * Tooth selection screen that sends its result back to the caller. onBeforeInit splits the
 * incoming tooth codes into four quadrant strings and stores them in the base class's selection
 * fields. onSelectionReady returns the chosen list with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class CB12_TeethOnlySelectActivity extends BaseSelectTeethActivity {
    private boolean hasCommaTooth = false;

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        ArrayList<String> teethArray = getIntent().getStringArrayListExtra("tooth");
        // True only when exactly one item arrived and that item holds commas, such as one combined
        // string.
        hasCommaTooth = teethArray != null && teethArray.size() == 1 && teethArray.get(0).contains(",");

        StringBuilder upright = new StringBuilder();
        StringBuilder upleft = new StringBuilder();
        StringBuilder downleft = new StringBuilder();
        StringBuilder downright = new StringBuilder();
        if (teethArray != null && !teethArray.isEmpty()) {
            for (String item : teethArray) {
                // Empty and blank items are skipped, and spaces around an item are dropped.
                if (TextUtils.isEmpty(item) || item.trim().isEmpty()) {
                    continue;
                }
                item = item.trim();
                // Example: "11,21,36" splits into 11, 21 and 36. The first digit picks the
                // quadrant and the second is appended, so upper right gets 1, upper left gets 1
                // and lower left gets 6.
                if (item.contains(",")) { //参数可能包含多颗牙齿
                    String[] splitstr = TextUtils.split(item, ",");
                    for (String key : splitstr) {
                        key = key.trim();
                        if (key.isEmpty()) {
                            continue;
                        }
                        StringBuilder builder = null;
                        // Only the first two characters of a key count. The first must be a digit
                        // or Integer.valueOf throws, and a key shorter than two characters throws
                        // in substring.
                        int position = Integer.valueOf(key.substring(0, 1));
                        String real = key.substring(1, 2);
                        // A first digit outside 1 to 4 leaves builder null, so that code is
                        // dropped.
                        switch (position) {
                            case 1: builder = upright;    break;
                            case 2: builder = upleft;     break;
                            case 3: builder = downleft;   break;
                            case 4: builder = downright;  break;
                            default: break;
                        }
                        if (builder != null) builder.append(real);
                    }
                    continue;
                }
                StringBuilder builder = null;
                int position = Integer.valueOf(item.substring(0, 1));
                String real = item.substring(1, 2);
                switch (position) {
                    case 1: // 右上
                        builder = upright;
                        break;
                    case 2: // 左上
                        builder = upleft;
                        break;
                    case 3: // 左下
                        builder = downleft;
                        break;
                    case 4: // 右下
                        builder = downright;
                        break;
                    default:
                        break;
                }
                if (builder != null) builder.append(real);
            }
        }

        // Mapping into the base fields: upper right goes to selectedTooth, upper left to
        // selectedState, lower left to selectedSurface, and lower right to selectedQuadrant.
        selectedTooth = upright.toString();
        selectedState = upleft.toString();
        selectedSurface = downleft.toString();
        selectedQuadrant = downright.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        {
            // A missing or empty title falls back to the default label.
            title = TextUtils.isEmpty(title)? "标记牙位" : title;
        }
        titleBar.titleView.setText(title);
    }

    @Override
    protected void onSelectionReady(ArrayList<String> teeth) {
        Intent data = new Intent();
        // Returns the teeth under key_1 with RESULT_OK and closes the screen.
        data.putStringArrayListExtra("key_1", teeth);
        setResult(RESULT_OK, data);
        this.finish();
    }
}
