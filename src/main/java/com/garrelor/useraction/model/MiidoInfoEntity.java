/*
 * Public-field user holder; hasMajorGuardian and versions start at -1 rather than 0.
 */
package com.garrelor.useraction.model;

public class MiidoInfoEntity {

    public String userName;
    public int hasMajorGuardian = -1;
    public int versions = -1;

    public String majorGuardianPhone;
    public String majorGuardianName;


}
