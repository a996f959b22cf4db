/*
 * Carries a school term and a title between Android components by writing both strings into a
 * Parcel and rebuilding the object from it through CREATOR. The parcel constructor and
 * writeToParcel must keep the same field order, schoolterm then title, or the two values arrive
 * swapped.
 */
package com.galrerex.miido.comment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolEvaluationVo implements Parcelable {

    private String schoolterm;
    private String title;

    /**
     * Reads in the order writeToParcel wrote, so a field added to one method must be added at the
     * same position in the other.
     */
    protected SchoolEvaluationVo(Parcel in) {
        schoolterm = in.readString();
        title = in.readString();
    }

    public static final Creator<SchoolEvaluationVo> CREATOR = new Creator<SchoolEvaluationVo>() {
        @Override
        public SchoolEvaluationVo createFromParcel(Parcel in) {
            return new SchoolEvaluationVo(in);
        }

        @Override
        public SchoolEvaluationVo[] newArray(int size) {
            return new SchoolEvaluationVo[size];
        }
    };

    public String getSchoolterm() {
        return schoolterm;
    }

    public void setSchoolterm(String schoolterm) {
        this.schoolterm = schoolterm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolterm);
        dest.writeString(title);
    }
}
