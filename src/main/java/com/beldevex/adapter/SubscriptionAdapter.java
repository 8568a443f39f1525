/*
 * Binds a list of subscription plans to RecyclerView rows and forwards the chosen plan's fields to
 * a PaymentMethodClickListener. onCreateViewHolder inflates one row_subscription layout and keeps
 * its views in an ItemRowHolder. onBindViewHolder fills those views from the plan at that position
 * and sets the button's click handler. The constructor keeps the caller's list itself, so
 * getItemCount follows that list's current size.
 */
package com.beldevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevex.item.ItemSubscription;
import com.beldevex.util.Constant;
import com.beldevex.util.PaymentMethodClickListener;
import com.will_dev.duet_jobs.R;

import java.util.ArrayList;

/**
 * One page per subscription plan; its choose button hands the plan to the listener.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ItemRowHolder> {

    private final Context mContext;
    private final ArrayList<ItemSubscription> dataList;
    private final PaymentMethodClickListener clickListener;

    public SubscriptionAdapter(Context context, ArrayList<ItemSubscription> dataList, PaymentMethodClickListener clickListener) {
        this.mContext = context;
        this.dataList = dataList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_subscription, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        ItemSubscription item = dataList.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The app-wide currency code is appended to the amount, e.g. amount "9.99" with the
        // default currency gives "9.99 USD".
        holder.tvAmount.setText(item.getAmount() + " " + Constant.appCurrency);
        holder.tvTerm.setText(item.getTerm() + " " + item.getTermDuration());
        // E.g. a post limit of 10 and 30 active days read "10 posts, active 30 days".
        holder.tvPostLimit.setText(item.getPostLimit() + " posts, active " + item.getPostActiveDays() + " days");
        // The lambda captures this position's item, and every bind sets a new listener, so a
        // recycled holder always reports the plan it currently shows.
        holder.btnChoose.setOnClickListener(v -> clickListener.onItemClick(item.getTitle(), item.getAmount(),
                item.getTerm(), item.getTermDuration(), item.getPostActiveDays(), item.getPostLimit()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflation, so binding a recycled row does no view
     * searches.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvAmount, tvTerm, tvPostLimit;
        Button btnChoose;

        ItemRowHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvTerm = itemView.findViewById(R.id.tvTerm);
            tvPostLimit = itemView.findViewById(R.id.tvPostLimit);
            btnChoose = itemView.findViewById(R.id.btnChoose);
        }
    }
}
