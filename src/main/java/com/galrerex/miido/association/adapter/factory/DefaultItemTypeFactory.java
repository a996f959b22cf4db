/*
 * Maps each list model to a view type and each view type back to a row holder, using layout
 * resource ids as the view types themselves. A caller gets an int from one of the getItemType
 * overloads and later passes that same int to createViewHolder, so one value names both the layout
 * and the holder class. Post models split three ways by sourcetype and title models two ways by
 * their type flag. The two school models each have one fixed layout.
 */
package com.galrerex.miido.association.adapter.factory;

import android.view.View;

import com.galrerex.miido.association.holder.AssociationViewHolder;
import com.galrerex.miido.association.holder.AssociationVideoViewHolder;
import com.galrerex.miido.association.holder.BaseViewHolder;
import com.galrerex.miido.association.holder.MoreViewHolder;
import com.galrerex.miido.association.holder.SchoolDetailViewHolder;
import com.galrerex.miido.association.holder.SchoolFollowViewHolder;
import com.galrerex.miido.association.holder.TitleViewHolder;
import com.galrerex.miido.association.holder.AssociationViewHolder2;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.model.AssociationSchoolDetailInfoVo;
import com.galrerex.miido.association.model.AssociationSchoolVo;
import com.galrerex.miido.association.model.AssociationTitleVo;
import com.galrerex.miido.lib.R;

/**
 * The seven layout ids must stay distinct. createViewHolder tests them by equality in a fixed
 * order, so two equal ids would always resolve to the earlier branch.
 */
public class DefaultItemTypeFactory implements ItemTypeFactory {

    //        无图
    private final int onlyWordLayout = R.layout.item_recycler_association_only_word;
    //        文字和图片
    private final int wordAndImagesLayout = R.layout.item_recycler_association_word_and_images;
    //                视频
    private final int wordAndVideoLayout = R.layout.item_recycler_association_word_and_video;
    //                标题
    private final int titleShowLayout = R.layout.item_recycler_association_title_show;
    //                关注社团列表
    private final int followedListLayout = R.layout.item_recycler_association_followed_list;
    //        社团详细资料
    private final int schoolDetailLayout = R.layout.item_recycler_association_school_detail;
    //            更多
    private final int moreLayout = R.layout.item_recyler_association_more;

    @Override
    public int getItemType(AssociationInfoVo associationVo) {

        int sourcetype = associationVo.getSourcetype();
        if (sourcetype == 0) {
//        文字
            return onlyWordLayout;

        } else if (sourcetype == 1) {
//            文字和图片
            return wordAndImagesLayout;

        } else if (sourcetype == 2) {
//                视频
            return wordAndVideoLayout;
        }
        // Any other sourcetype, for example 3, yields 0. No layout id equals 0, so
        // createViewHolder(0, view) falls through to its last branch and returns null.
        return 0;
    }

    @Override
    public int getItemType(AssociationTitleVo associationVo) {
        // Type 0 gives the title row. Every other value, such as 1 or -1, gives the more row, so
        // both rows come from the same model class.
        if (associationVo.getType() == 0) {
            return titleShowLayout;
        } else {
            return moreLayout;
        }
    }

    @Override
    public int getItemType(AssociationSchoolVo associationSchoolVo) {
        return followedListLayout;
    }

    @Override
    public int getItemType(AssociationSchoolDetailInfoVo associationSchoolDetailInfoVo) {
        return schoolDetailLayout;
    }

    /**
     * Each branch matches one id returned by the getItemType methods. The text-only layout is
     * served by AssociationViewHolder2, while the images layout uses AssociationViewHolder.
     */
    @Override
    public BaseViewHolder createViewHolder(int type, View view) {
        if (onlyWordLayout == type) {
            return new AssociationViewHolder2(view);
        } else if (wordAndImagesLayout == type) {
            return new AssociationViewHolder(view);
        } else if (wordAndVideoLayout == type) {
            return new AssociationVideoViewHolder(view);
        } else if (titleShowLayout == type) {
            return new TitleViewHolder(view);
        } else if (followedListLayout == type) {
            return new SchoolFollowViewHolder(view);
        } else if (schoolDetailLayout == type) {
            return new SchoolDetailViewHolder(view);
        } else if (moreLayout == type) {
            return new MoreViewHolder(view);
        } else {
            return null;
        }
    }
}
