/*
 * Implementers report their view type by handing themselves to an ItemTypeFactory.
 */
package com.galrerex.miido.association.model;

import com.galrerex.miido.association.adapter.factory.ItemTypeFactory;

public interface Visitable {
    public int type( ItemTypeFactory typeFactory );
}
