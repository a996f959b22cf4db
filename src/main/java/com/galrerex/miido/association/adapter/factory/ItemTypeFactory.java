/*
 * Declares how list models get their view type and how a holder is built for that type. There is
 * one getItemType overload per model class, so the compiler picks the mapping from the argument's
 * static type.
 */
package com.galrerex.miido.association.adapter.factory;

import android.view.View;

import com.galrerex.miido.association.holder.BaseViewHolder;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.model.AssociationSchoolDetailInfoVo;
import com.galrerex.miido.association.model.AssociationSchoolVo;
import com.galrerex.miido.association.model.AssociationTitleVo;

public interface ItemTypeFactory {

    int getItemType(AssociationInfoVo associationVo);

    int getItemType(AssociationTitleVo titleVo);

    int getItemType(AssociationSchoolVo associationSchoolVo);

    int getItemType(AssociationSchoolDetailInfoVo associationSchoolDetailInfoVo);

    /**
     * type should be a value returned by this factory's own getItemType overloads.
     */
    BaseViewHolder createViewHolder(int type, View view);

}
