/*
 * Binds one association card per row. The cover image and its translucent shade are sized to the
 * same computed width at a 168:60 ratio. The card shows the name and school name, toggles a
 * new-content marker from the hasnew value, and loads a rounded cover image when a URL is present.
 */
package com.galrerex.miido.association.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonAdapter;
import com.common.CommonUtils;
import com.common.ViewHolder;
import com.galrerex.miido.association.model.AssociationSchoolInfoVo;
import com.galrerex.miido.lib.R;
import com.syvaza.ColorMaskHelper;
import com.syvaza.image.ImageLoader2;

import java.util.List;

public class AssociationSchoolAdapter extends CommonAdapter<AssociationSchoolInfoVo> {
    private final ColorMaskHelper colorHelper = new ColorMaskHelper();


    public AssociationSchoolAdapter(Context context, List<AssociationSchoolInfoVo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /*
    * 初始化、赋值
    * */
    @Override
    public void convert(ViewHolder holder, final AssociationSchoolInfoVo infoVo, final int p) {
        /* 初始化视图 */
        RelativeLayout rlRoot = (RelativeLayout) holder.findView(R.id.root);
        ImageView ivHead = (ImageView) holder.findView(R.id.item_association_cover);
        View viewNew = holder.findView(R.id.view_content_new);
        TextView tvDate = (TextView) holder.findView(R.id.item_association_name);
        TextView tvContent = (TextView) holder.findView(R.id.item_association_desc);
        View viewShade = holder.findView(R.id.view);


        // The width comes from CommonUtils.calculateItemWidth with 30, 9 and 2. The height uses
        // integer division, so a width of 336 gives 336 * 60 / 168 = 120.
        int imageWidth = CommonUtils.calculateItemWidth(mContext, 30, 9, 2);
        ViewGroup.LayoutParams imageParams = ivHead.getLayoutParams();
        ViewGroup.LayoutParams shadeParams = viewShade.getLayoutParams();
        imageParams.width = imageWidth;
        imageParams.height = imageWidth * 60 / 168;
        shadeParams.width = imageWidth;
        shadeParams.height = imageWidth * 60 / 168;
        ivHead.setLayoutParams(imageParams);
        viewShade.setLayoutParams(shadeParams);

        tvDate.setText(infoVo.getName());
        tvContent.setText(infoVo.getSchoolName());
        // The shade gets a #55000000 shape background with 6 passed to the helper, so it darkens
        // the cover it overlays.
        colorHelper.setShapeBackground(mContext, viewShade, "#55000000", 6);
        // A hasnew value of 0 hides the new marker, and any other value shows it.
        if (dataList.get(p).getHasnew() == 0) {
            viewNew.setVisibility(View.GONE);
        } else {
            viewNew.setVisibility(View.VISIBLE);

        }

        /* 赋值 */
        if (!TextUtils.isEmpty(infoVo.getImage())) {
            ImageLoader2.getInstance().loadRoundedImage(mContext, ivHead, infoVo.getImage());
        }

    }
}
