/*
 * Shows consent entries, one TextView per item with its getFilefun text, and forwards row taps to
 * a single View.OnClickListener given by the caller. Each bound row is tagged with its position,
 * so the shared listener can tell from the view it receives which item was tapped.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ConformConsentList;

import java.util.List;

public class ConsentListAdapter extends RecyclerView.Adapter<ConsentListAdapter.ConsentListHolder>{

    private Context mContext;
    private LayoutInflater inflater;

    private List<ConformConsentList> data;
    private View.OnClickListener listner;

    public ConsentListAdapter(Context context, List<ConformConsentList> conformConsentList, View.OnClickListener listner) {
        mContext=context;
        data=conformConsentList;
        this.listner=listner;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if(data==null)return 0;
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ConsentListHolder viewHolder, int i) {
        // The Integer tag is rewritten on every bind, so a recycled row always carries the
        // position it currently shows.
        viewHolder.itemView.setTag(i);
        // A new wrapper listener is made on each bind; it only passes the tapped row on.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onClick(v);
            }
        });
        viewHolder.consentText.setText(data.get(i).getFilefun());

    }

    @NonNull
    @Override
    public ConsentListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the root's layout_ attributes are applied.
        return new ConsentListHolder(inflater.inflate(R.layout.consent_list_item,viewGroup,false));
    }

    public static class ConsentListHolder extends RecyclerView.ViewHolder{

        private TextView consentText;
        /**
         * Shadows RecyclerView.ViewHolder's public itemView field with the same view.
         */
        private View itemView;

        public ConsentListHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            consentText=itemView.findViewById(R.id.consent_text);
        }

    }
}
