/*
 * Lists trading apps by name in a RecyclerView and reports row clicks as positions to an
 * IndexCallback. The list is kept as it was given, so changes to it show only after the caller
 * notifies the adapter.
 */
package app.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.privacy.IndexCallback;
import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.module.trade.model.TradeApp;

import java.util.List;

/**
 * One row per trading app, showing its name. A click reports the row position to the listener.
 */
public final class TradeAppAdapter extends RecyclerView.Adapter<TradeAppAdapter.TradeViewHolder> {
    public final List<TradeApp> apps;
    public final IndexCallback listener;

    public TradeAppAdapter(List<TradeApp> apps, IndexCallback listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public TradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trade_app, parent, false));
    }

    @Override
    public void onBindViewHolder(TradeViewHolder holder, int position) {
        holder.nameView.setText(apps.get(position).getName());
    }

    /**
     * This is an inner class rather than a static one, so the click handler can reach the
     * adapter's listener.
     */
    public final class TradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;

        public TradeViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it gives the row's current place in the
            // adapter, not the place it had when bound.
            listener.onIndex(getAdapterPosition());
        }
    }
}
