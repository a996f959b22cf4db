package com.galrerex.miido.association.model;

import java.util.List;

/**
 * One page of association posts with its page number and whether it is the last one.
 */
public class AssociationSchoolListVo {

    private List<AssociationInfoVo> list;
    private int pageNumber;
    private boolean lastPage;

    public List<AssociationInfoVo> getList() {
        return list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
