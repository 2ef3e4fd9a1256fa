/*
 * Image pager that lets the user delete the shown image and hands the remaining URLs back.
 * confirmDeleteImage asks first, deleteCurrentImage rebuilds the array without the current index
 * and sets up the pager again, and onBackPressed returns the array under key_1 with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalraria.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class M8_PicturesViewActivity extends C3_ImagePagerActivity {

	@Override
	public void confirmDeleteImage() {
		progressDialog.showAlert(getString(R.string.app_alert_title), getString(R.string.app_alert_delete_picture), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrentImage();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	protected void deleteCurrentImage() {
        // With three URLs and currentIndex 2, two remain, the index is clamped to 1 and the label
        // reads 2/2.
        int length = imageUrls.length;
		List<String> remainUrls = new ArrayList<String>(length -1);
        for (int i = 0; i<length; i++) {
            if (i != currentIndex) {
                remainUrls.add(imageUrls[i]);
            }
        }

        imageUrls = remainUrls.toArray(new String[remainUrls.size()]);
		int remainSize = imageUrls.length;
		if (currentIndex >= remainSize) {
            currentIndex = remainSize -1;
        }

        if (currentIndex < 0) {
            currentIndex = 0;
        }

		// Deleting the last image leaves an empty array, which onBackPressed returns.
		if (remainSize == 0) {
            onBackPressed();    // 会把数据返回
            return;
		}

        // A new adapter is built over the new array instead of updating the old one.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(currentIndex);
        indexText.setText((currentIndex+1) + "/" + pager.getAdapter().getCount());
    }

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("key_1", imageUrls);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bottomBar.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
	}
}
