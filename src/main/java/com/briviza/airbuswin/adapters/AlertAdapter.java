/*
 * Shows Alert items in a RecyclerView, one row_alert row each with title and content text. The
 * adapter keeps the list it is given rather than a copy, so later changes to that list show only
 * after the caller notifies the adapter.
 */
package com.briviza.airbuswin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.models.Alert;

import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> {

    private List<Alert> alerts;

    public AlertAdapter(final List<Alert> alertList){
        this.alerts = alertList;
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_alert, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        // display sets both texts on every bind, so a recycled holder never keeps an earlier
        // alert's text.
        holder.display(alerts.get(position));
    }

    static final class AlertViewHolder extends RecyclerView.ViewHolder{

        private TextView alertTitleView;
        private TextView alertContentView;

        private AlertViewHolder(final View view){
            super(view);
            // Views are looked up once per holder and reused on each rebind.
            alertTitleView = view.findViewById(R.id.alertTitle);
            alertContentView = view.findViewById(R.id.alertContent);
        }

        private void display(final Alert alert){
            alertTitleView.setText(alert.getTitle());
            alertContentView.setText(alert.getContent());
        }

    }

}
