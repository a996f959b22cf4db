/*
 * Feeds a RecyclerView with mixed Visitable items. Each item reports its view type through
 * type(viewHolderFactory), and that value is used both as the layout resource to inflate and as
 * the key DefaultItemTypeFactory uses to build the holder. Holders bind themselves with a
 * reference to this adapter and report user actions through the dispatch methods, which forward to
 * the AssociationCallback when one is set.
 */
package com.galrerex.miido.association.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrerex.miido.association.adapter.factory.DefaultItemTypeFactory;
import com.galrerex.miido.association.adapter.factory.ItemTypeFactory;
import com.galrerex.miido.association.callback.AssociationCallback;
import com.galrerex.miido.association.holder.BaseViewHolder;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.model.Visitable;
import com.syvaza.watch.ImageWatcher;

import java.util.List;

public class VisitableAdapter extends RecyclerView.Adapter {
    private List<Visitable> items;
    private ItemTypeFactory viewHolderFactory;
    private AssociationCallback  listener;
    private Context context;
    public boolean editMode;
    public boolean selectMode;
    public ImageWatcher imageWatcher;//全屏大图

    public VisitableAdapter(Context context, List<Visitable> items, ImageWatcher imageWatcher) {
        this.imageWatcher = imageWatcher;
        this.items = items;
        viewHolderFactory = new DefaultItemTypeFactory();
        this.context = context;
    }

    /**
     * An empty batch returns early. Otherwise only the appended range is notified, starting at the
     * old size; for example 10 existing items plus 5 new ones notify positions 10 to 14.
     */
    public void addItems(List<? extends Visitable> appendItems) {
        if (appendItems.size() == 0) {
            return;
        }
        int size = items.size();
        if (items.addAll(appendItems)) {
            notifyItemRangeInserted(size, appendItems.size());
        }
    }

    /**
     * This replaces the list reference, so later addItems calls append to the new list, and it
     * forces a full redraw.
     */
    public void setItems(List<Visitable> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated directly and then passed to the
        // factory.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return viewHolderFactory.createViewHolder(viewType, view);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        Visitable visitable = items.get(position);
        holder.bind(context, visitable, position, this);
    }

    /**
     * Each time a holder is attached to the window, it is passed to its own onRecycled.
     */
    public void onViewAttached(BaseViewHolder holder) {
        holder.onRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        bindItem(baseViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        onViewAttached(baseViewHolder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type(viewHolderFactory);
    }


    public void setListener(AssociationCallback associationDetailListener) {
        this.listener = associationDetailListener;
    }

    /**
     * This and the other dispatch methods do nothing until setListener has supplied a callback.
     */
    public void dispatchEvent(int type,String id,int p){
        if(listener != null){
            listener.like(type,id,p);
        }
    }

    public void dispatchDeleteEvent(int type,String id){
        if(listener != null){
            listener.delete(type,id);
        }
    }

    public void dispatchFullEvent(int type, int templateId,String id,int templateType, int p,boolean isDel) {
        if(listener != null){
            listener.loadMore(type,  templateId,id,templateType,p,isDel);
        }
    }

    public void dispatchInfo(AssociationInfoVo info) {
        if (listener != null) {
            listener.share(info);
        }
    }
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
