/*
 * Fills each row of the evaluation list with the evaluation's title. Inflation and view lookup are
 * left to CommonAdapter, using the layout id passed in.
 */
package com.galrerex.miido.honor;

import android.content.Context;

import com.common.CommonAdapter;
import com.common.ViewHolder;
import com.galrerex.miido.comment.model.SchoolEvaluationVo;
import com.galrerex.miido.lib.R;

import java.util.List;

/**
 * 学生课程评测
 */

public class SchoolEvaluationAdapter extends CommonAdapter<SchoolEvaluationVo> {
    public SchoolEvaluationAdapter(Context context, List<SchoolEvaluationVo> items, int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void convert(ViewHolder viewHolder, SchoolEvaluationVo item, int position) {
        // Only the title is shown, and the position is not used.
        viewHolder.setText2(R.id.tv_evaluation_title,item.getTitle());
    }
}
