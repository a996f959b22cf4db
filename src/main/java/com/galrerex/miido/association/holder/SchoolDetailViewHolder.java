/*
 * Binds the school detail header: an expandable description and a cover image loaded from the
 * model's image address.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.model.AssociationSchoolDetailInfoVo;
import com.galrerex.miido.lib.R;
import com.syvaza.ExpandableTextView;
import com.syvaza.image.ImageLoader2;

public class SchoolDetailViewHolder extends BaseViewHolder<AssociationSchoolDetailInfoVo> {

    /**
     * Given to the expandable text with the bound position on every bind. It is owned by this
     * holder instance and is never cleared here.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();

    public SchoolDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, AssociationSchoolDetailInfoVo unit, int position, VisitableAdapter listener) {
//        配置更多
        final ExpandableTextView expandableTextView = (ExpandableTextView) findView(R.id.expand_text_view);

//        学校图片
        ImageView associationCover = (ImageView) findView(R.id.item_association_cover);

//        配置学校信息
        expandableTextView.setContent(unit.getContent(), expandStates, position);
//        配置学校头像信息
        ImageLoader2.getInstance().loadImage(context, associationCover, unit.getImage());

    }

    @Override
    public void onRecycled(BaseViewHolder holder) {
    }
}
