// Stand-in for the missing part of the Aliyun camera preview code (com.aliyun.preview.Size): a
// width and height in pixels, as AspectRatio.matches reads them.
package com.aliyun.preview;

public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
