/*
 * Pairs an OperationType with a text id and an image id, all set together by the constructor and
 * each replaceable later through its setter.
 */
package com.galrerex.miido.teacher.school.model;

public class OperationItemEntity{
    private OperationType type;
    /**
     * Plain ints with no range check; the constructor and setters store whatever is passed,
     * including 0.
     */
    private int textResId;
    private int imageResId;

    public OperationItemEntity(OperationType type, int textResId, int imageResId) {
        this.type = type;
        this.textResId = textResId;
        this.imageResId = imageResId;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
