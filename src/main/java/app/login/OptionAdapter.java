/*
 * Shows RegionItem names in a RecyclerView and reports a tapped row's position to an
 * IndexCallback. The list is kept by reference. listener is a public field set after construction;
 * while it is null, taps do nothing.
 */
package app.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.privacy.IndexCallback;
import region.RegionItem;

import java.util.ArrayList;
import java.util.List;

public final class OptionAdapter extends RecyclerView.Adapter
{
    public IndexCallback listener;
    public final List<RegionItem> items;
    
    public OptionAdapter(final ArrayList<RegionItem> items) {
        this.items = items;
    }
    
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the layout's params apply.
        return new OptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_option_select_view, viewGroup, false));
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final OptionViewHolder optionViewHolder = (OptionViewHolder)holder;
        final RegionItem regionItem = this.items.get(position);
        // Only the name is displayed; the item's other data is not bound.
        optionViewHolder.nameView.setText(regionItem.name);
    }
    
    @NBSInstrumented
    public final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView nameView;
        
        public OptionViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.tvName);
            // Each holder handles its own row's clicks, so a click is tied to whatever position
            // the holder is currently bound to.
            view.setOnClickListener(this);
        }
        
        @Override
        public final void onClick(final View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The position is read at click time rather than captured at bind, so it stays correct
            // after items shift.
            final int adapterPosition = this.getAdapterPosition();
            final IndexCallback listener = OptionAdapter.this.listener;
            if (listener != null) {
                listener.onIndex(adapterPosition);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
