package com.jalraria.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * The zone list as a picker: tapping a zone returns its "zoneid" as the result.
 */
public class ZoneListSelectActivity extends ZoneListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_lvZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position p shows m_listZone[p - 1], as in ZoneListActivity.
				if (position > 0 && position <= m_listZone.size()) {
					Intent intent = new Intent();
					intent.putExtra("zoneid", m_listZone.get(position - 1).get("zoneid"));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
