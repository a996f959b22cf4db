/*
 * Defines the actions a post list reports upward: liking, deleting and sharing a post, and loading
 * more items for a section.
 */
package com.galrerex.miido.association.callback;

import com.galrerex.miido.association.model.AssociationInfoVo;

public interface AssociationCallback {

    void like(int position, String id, int haslike);

    void delete(int position, String id);

    void share(AssociationInfoVo information);

    void loadMore(int position, int type, String schoolterm, int commityid, int pageNumber, boolean isLast);

}
