package com.galrerex.miido.teacher.pay.model;

/**
 * One entry of the bank picker: the bank's display name and the drawable of its logo.
 */
public class BankModel {

    private String bankName;
    private int bankImage;

    public BankModel(String bankName, int bankImage) {
        this.bankName = bankName;
        this.bankImage = bankImage;
    }

    public String getBankName() {
        return bankName;
    }

    public int getBankImage() {
        return bankImage;
    }
}
