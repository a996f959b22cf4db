/*
 * Plain holder for a wallet record's number, type and time strings.
 */
package com.garrelor.miido.model;

public class WalletModel {

    public String number;
    public String type;
    public String time;

}
