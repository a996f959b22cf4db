/*
 * Contract for list items that report whether to show a grouped header and its tag.
 */
package com.galrerex.miido.im.suspension;

public interface SuspensionEntity {

    boolean isShowSuspension();

    String getSuspensionTag();
}
