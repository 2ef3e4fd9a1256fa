/*
 * A callback that receives the clicked item view and its adapter position.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.view.View;

public interface ItemClickListener {
    void onItemClick2(View v,int position);
}
