/*
 * Binds the "watch more" row. At bind time it copies the section's paging data from the title
 * model into a MoreClickListener, which sends them to the adapter's dispatchFullEvent when tapped.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.model.AssociationTitleVo;
import com.galrerex.miido.lib.R;

public class MoreViewHolder extends BaseViewHolder<AssociationTitleVo> {

    public MoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, AssociationTitleVo unit, int position, VisitableAdapter listener) {
        TextView watchMoreView = (TextView) findView(R.id.tv_watch_more);

        // The term, type, community id, page number and last flag are read once here. Changes to
        // the model after binding reach the listener only on the next bind. The position sent on
        // tap is the one given to bind, not the tap-time layout position.
        watchMoreView.setOnClickListener(new MoreClickListener(position, unit.getSchoolterm(), unit.getType(), unit.getCommityid(), unit.getPageNumber(), unit.isLast(), listener));
    }

    @Override
    public void onRecycled(BaseViewHolder holder) {

    }

    private class MoreClickListener implements View.OnClickListener {

        VisitableAdapter listener;
        int type;
        int commityId;
        String schoolTerm;
        int pageNumber;
        boolean isLast;
        int position;

        public MoreClickListener(int position, String schoolTerm, int type, int commityId, int pageNumber, boolean isLast, VisitableAdapter listener) {
            this.type = type;
            this.listener = listener;
            this.commityId = commityId;
            this.schoolTerm = schoolTerm;
            this.pageNumber = pageNumber;
            this.isLast = isLast;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener acts only for the more text view, so attaching it to another view has
            // no effect.
            if (v.getId() == R.id.tv_watch_more) {
                listener.dispatchFullEvent(position, type, schoolTerm, commityId, pageNumber, isLast);
            }
        }
    }
}
