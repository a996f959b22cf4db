/*
 * Binds a section title row. It sets the title text, shows or hides the view with id view by list
 * position, and shows a more link that opens the school list screen.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.model.AssociationTitleVo;
import com.galrerex.miido.association.ui.AssociationSchoolMoreActivity;
import com.galrerex.miido.lib.R;

public class TitleViewHolder extends BaseViewHolder<AssociationTitleVo>{

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, AssociationTitleVo unit, int position, VisitableAdapter listener) {
        TextView titleTextView= (TextView) findView(R.id.item_title);
        TextView moreView= (TextView) findView(R.id.item_more);
        View v=findView(R.id.view);
        // Positions 0 and 1 hide the view, and positions 2 and later show it. position is the one
        // given to bind.
        if(position<=1){
            v.setVisibility(View.GONE);
        }else{
            v.setVisibility(View.VISIBLE);
        }
        titleTextView.setText(unit.getTitle());
        // isShowTitle 0 hides the more link, and any other value shows it. The click listener
        // below acts only when the value is exactly 1.
        if(unit.getIsShowTitle()==0){
            moreView.setVisibility(View.GONE);
        }else{
            moreView.setVisibility(View.VISIBLE);
        }
        moreView.setOnClickListener(new TitleClickListener(unit, position, context));
    }

    private class TitleClickListener implements View.OnClickListener {

        AssociationTitleVo titleVo;
        int position;
        Context context;

        public TitleClickListener(AssociationTitleVo titleVo, int position, Context context) {
            this.titleVo=titleVo;
            this.position=position;
            this.context=context;
        }

        @Override
        public void onClick(View v) {
            // Example: isShowTitle 2 shows the link, but a tap does nothing here. A value of 1
            // opens the school list screen with no extras.
            if(titleVo.getIsShowTitle()==1){
                context.startActivity(new Intent(context, AssociationSchoolMoreActivity.class));
            }
        }
    }

    @Override
    public void onRecycled(BaseViewHolder holder) {

    }

}
