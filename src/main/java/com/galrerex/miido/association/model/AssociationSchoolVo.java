/*
 * Wraps a list of AssociationSchoolInfoVo as one adapter item, and its type method asks the
 * ItemTypeFactory for the view type.
 */
package com.galrerex.miido.association.model;

import com.galrerex.miido.association.adapter.factory.ItemTypeFactory;

import java.util.List;

/**
 * 我的社团列表
 */
public class AssociationSchoolVo implements Visitable {
    private List<AssociationSchoolInfoVo> schoolInfoVos;

    public List<AssociationSchoolInfoVo> getSchoolInfoVos() {
        return schoolInfoVos;
    }

    public void setSchoolInfoVos(List<AssociationSchoolInfoVo> schoolInfoVos) {
        this.schoolInfoVos = schoolInfoVos;
    }

    /**
     * The factory decides the type from the object it receives, which here is this wrapper.
     */
    @Override
    public int type(ItemTypeFactory typeFactory) {
        return typeFactory.getItemType(this);
    }
}
