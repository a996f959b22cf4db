package com.aliyun.preview;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SparseArrayCompat;

/**
 * Immutable class for describing width to height ratios.
 */
public class AspectRatio implements Parcelable,Comparable{

    public static final Parcelable.Creator<AspectRatio> CREATOR = new AspectRatioCreator();
    /**
     * AspectRatio cache.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache =
            new SparseArrayCompat<>(16);
    private final int width;
    private final int height;

    @Override
    public int compareTo(Object another) {
        AspectRatio anotherRatio = (AspectRatio) another;
        return compareWith(anotherRatio);
    }

    /**
     * Give two numbers to get the ratio class.
     *
     * @param w Width.
     * @param h Height.
     * @return Ratio instance.
     */
    public static AspectRatio getInstance(int w, int h) {
        // Reduces to lowest terms so equal ratios share one cached instance, e.g. 1920x1080 has
        // gcd 120 and becomes 16:9. Both arguments zero gives gcd 0 and division throws
        // ArithmeticException.
        int gcd = gcd(w, h);
        w = w / gcd;
        h = h / gcd;
        SparseArrayCompat<AspectRatio> arrayCompat = cache.get(w);
        AspectRatio ratio;
        if (arrayCompat == null) {
            ratio = new AspectRatio(w, h);

            arrayCompat = new SparseArrayCompat<>();
            arrayCompat.put(h, ratio);
            cache.put(w, arrayCompat);
        } else {
            ratio = arrayCompat.get(h);
            if (ratio == null) {
                ratio = new AspectRatio(w, h);
                arrayCompat.put(h, ratio);
            }
        }

        return ratio;
    }

    /**
     * Constructor of aspectRatio object.
     *
     * @param width  Width many units per count.
     * @param height Height many units per count.
     */
    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Indicate if the aspectRatio dimension matches the size.
     *
     * @param size Size of the view.
     * @return Boolean.
     */
    public boolean matches(Size size) {
        // The size is reduced before comparing, so 1280x720 matches 16:9. This instance's fields
        // are compared as stored, so one built directly as 32:18 matches nothing.
        int sGcd = gcd(size.getWidth(), size.getHeight());
        int width = size.getWidth() / sGcd;
        int height = size.getHeight() / sGcd;
        return this.width == width && this.height == height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as width then height; reading must use the same order.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public boolean equals(Object ratio) {
        if (ratio == null) {
            return false;
        }

        if (this == ratio) {
            return true;
        }

        if (ratio instanceof AspectRatio) {
            AspectRatio compare = (AspectRatio) ratio;
            // Raw fields are compared, so 4:2 and 2:1 made by the constructor are unequal.
            return this.width == compare.width && this.height == compare.height;
        }

        return false;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }

    /**
     * Get the float value of ratio.
     *
     * @return Float ratio.
     */
    public float getRatio() {
        return width / (float) height;
    }

    @Override
    public int hashCode() {
        // height combined with width rotated by 16 bits
        return height ^ ((width << 16) | (width >>> 16));
    }

    /**
     * Compare this aspectRatio to another ratio.
     * Put larger ratio after than small ratio.
     *
     * @param another Another aspectRatio.
     * @return 0 if they are equal, 1 if another aspectRatio is less than this or -1
     */
    public int compareWith(AspectRatio another) {
        if (equals(another)) {
            return 0;
        }

        // Unequal ratios never return 0, even when their float values are equal.
        return getRatio() - another.getRatio() > 0 ? 1 : -1;
    }

    /**
     * Euclid's algorithm: 1920,1080 steps through 1080,840 then 840,240 then 240,120 and returns
     * 120.
     */
    private static int gcd(int width, int height) {
        while (height != 0) {
            int tmp = width;
            width = height;
            height = tmp % height;
        }

        return width;
    }
}
