/*
 * Describes one operation entry: an OperationType, plus integer ids for its text and its image,
 * and a free integer tag. The constructor sets the first three; tag starts at 0 and changes only
 * through setTag.
 */
package com.galrerex.miido.teacher.home.model;

public class OperationItemEntity {
    private OperationType type;
    private int textResId;
    private int imageResId;
    private int tag;

   public OperationItemEntity(OperationType type, int textResId, int imageResId) {
      this.type = type;
      this.textResId=textResId;
      this.imageResId=imageResId;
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

   public int getTag() {
      return tag;
   }

   public void setTag(int tag) {
      this.tag = tag;
   }
}
