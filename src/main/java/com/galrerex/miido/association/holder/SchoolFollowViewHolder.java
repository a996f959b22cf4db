/*
 * Binds the followed-communities row: a grid of school entries backed by AssociationSchoolAdapter.
 * bind reuses the grid adapter while the same list object stays bound, and builds a new one when
 * the list changes. Tapping an entry clears its new flag, refreshes the grid and opens the
 * community detail screen for that entry.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrerex.miido.association.adapter.AssociationSchoolAdapter;
import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.model.AssociationSchoolInfoVo;
import com.galrerex.miido.association.model.AssociationSchoolVo;
import com.galrerex.miido.association.ui.AssociationDetailActivity;
import com.galrerex.miido.lib.R;
import com.syvaza.gridview.MiidoGridView;

import java.util.List;

public class SchoolFollowViewHolder extends BaseViewHolder<AssociationSchoolVo> {

    /**
     * gridAdapter and gridList are set together: gridList is the list object gridAdapter was built
     * for. The identity check in bind depends on that pairing.
     */
    private AssociationSchoolAdapter gridAdapter;

    private List<AssociationSchoolInfoVo> gridList;

    public SchoolFollowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final Context context, final AssociationSchoolVo vo, int position, VisitableAdapter listener) {
        MiidoGridView gridView = (MiidoGridView) findView(R.id.gv_association_follow);
        // The grid adapter is created whenever a different list is bound; later binds of the same
        // list only refresh it.
        if (gridAdapter == null || gridList != vo.getSchoolInfoVos()) {
            gridList = vo.getSchoolInfoVos();
            gridAdapter = new AssociationSchoolAdapter(context, vo.getSchoolInfoVos(), R.layout.item_association);
            gridView.setAdapter(gridAdapter);
        }else{
            gridAdapter.notifyDataSetChanged();
        }
        // The listener is replaced on each bind so it reads the currently bound model's list.
        gridView.setOnItemClickListener(new MiidoGridView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View itemView, final int itemPosition, long id) {
                // A hasnew of 1 is cleared in the model itself and the grid is refreshed before
                // the screen opens, so the cleared flag persists in the data.
                if(vo.getSchoolInfoVos().get(itemPosition).getHasnew()==1){
                    vo.getSchoolInfoVos().get(itemPosition).setHasnew(0);
                    gridAdapter.notifyDataSetChanged();
                }
                Intent intent=new Intent(context,AssociationDetailActivity.class);
                intent.putExtra("commityInfo",vo.getSchoolInfoVos().get(itemPosition).getId());
                intent.putExtra("commityName",vo.getSchoolInfoVos().get(itemPosition).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onRecycled(BaseViewHolder holder) {

    }
}
