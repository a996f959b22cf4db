/*
 * Writes bitmaps to JPEG files and decodes image files down to a longest side of 1280 pixels. The
 * save and compress methods delete any existing file first and recycle the passed bitmap in every
 * outcome, so callers must not use it afterwards. The two decoders read the file twice. The first
 * pass reads only the bounds to choose an integer sample size, the second decodes the pixels, and
 * a matrix then scales the result to exactly 1280. decodeRotatedBitmap also applies the EXIF
 * rotation that getRotationDegree reports.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Saves into the image upload directory that FileUtils provides; errors are only logged, and
     * the method returns nothing in either case.
     */
    public static void saveBitmap(Context context, Bitmap bitmap,
            String filename, int quality) {
        FileOutputStream out = null;
        try {
            File imageFile = new File(FileUtils.getImageUploadDir(context), filename);
            if (imageFile.exists()) {
                imageFile.delete();
            }

            out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            LogUtils.getLogger().info("保存成功");
        } catch (FileNotFoundException e) {
            LogUtils.getLogger().info("保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.getLogger().info("保存失败");
            e.printStackTrace();
        } finally {
            // Recycling runs even after a failed write, so the bitmap is unusable after this call
            // either way.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

    }

    /**
     * Works like saveBitmap but returns the absolute path on success and an empty string after a
     * file or write error.
     */
    public static String saveBitmapAndGetPath(Context context, Bitmap bitmap,
            String filename, int quality) {
        FileOutputStream out = null;
        try {

            File imageFile = new File(FileUtils.getImageUploadDir(context), filename);
            if (imageFile.exists()) {
                imageFile.delete();
            }

            out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();

            LogUtils.getLogger().info("保存成功");
            return imageFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            LogUtils.getLogger().info("保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.getLogger().info("保存失败");
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return "";
    }

    /**
     * Lowers JPEG quality in steps of 10 until the encoded size fits maxsize_KB, then encodes once
     * more straight to the file at the chosen quality.
     */
    public static void compressToFile(Bitmap bitmap, String filePath,
            int maxsize_KB) {
        FileOutputStream out = null;
        try {

            int options = 100;
            File imageFile = new File(filePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Trial encodings go to memory so the file is written only once. Example with a 500 KB
            // limit: quality 100 gives 900 KB, so 90, 80 and lower are tried until one encodes to
            // at most 500 KB.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division rounds down, so 5,119 bytes counts as 4 KB. Options stops at zero
            // if the image never fits.
            while (baos.toByteArray().length / 1024 > maxsize_KB && options > 0) {
                options -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }

            out = new FileOutputStream(imageFile);
            LogUtils.getLogger().info("option =" + options);
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            out.flush();
            out.close();
            LogUtils.getLogger().info("已经保存");
        } catch (FileNotFoundException e) {
            LogUtils.getLogger().info("保存失败");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.getLogger().info("保存失败");
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static void compressToFile(Bitmap bitmap, String filePath) {
        // The default limit is 5 * 1024 = 5120 KB.
        compressToFile(bitmap, filePath, 5 * 1024);
    }

    /**
     * 通过压缩方式，缩放原始图片
     * <p>
     * 备注：我们暂时设定的大APP的图片的最大分辨率为1280px,高为1280px
     * </p>
     * 
     * @param imgSrc
     *            图片路径
     */
    public static Bitmap decodeScaledBitmap(String imgSrc) throws IOException {

        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, which keeps this pass cheap.
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                new File(imgSrc)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        // 原始图片的分辨率
        float wi = options.outWidth;
        float hi = options.outHeight;
        LogUtils.getLogger().info("原始分辨率 = " + wi + "*" + hi);

        // 压缩比例
        int be = 1;// be=1表示不缩放
        // A square image takes the width branch, so it is scaled like a wide one.
        if (options.outWidth >= options.outHeight
                && options.outWidth > 1280.0F) {// 如果宽度大的话根据宽度固定大小缩放
            // The int cast floors the ratio: a 3000-pixel-wide image gives 3000 / 1280 = 2.34, so
            // be is 2. An image whose longer side is at most 1280 keeps be = 1.
            be = (int) (options.outWidth / 1280.0F);
        } else if (options.outWidth < options.outHeight
                && options.outHeight > 1280.0F) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / 1280.0F);
        }

        // 比例值合理范围
        if (be <= 0)
            be = 1;

        // 整数比例缩放
        bis = new BufferedInputStream(new FileInputStream(new File(imgSrc)));
        // The stream was closed after the bounds pass, so the file is opened again; inSampleSize
        // makes the decoder shrink each dimension by roughly be.
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        // 缩放后的分辨率
        wi = options.outWidth;
        hi = options.outHeight;
        LogUtils.getLogger().info(
                "整数比例缩放后的分辨率 = " + wi + "*" + hi);

        // 精确缩放
        float scale = 1;
        // Continuing the example, the 3000-pixel width decodes to 1500, so scale = 1280 / 1500 ≈
        // 0.853 brings it to exactly 1280.
        if (wi >= hi && wi > 1280.0F) {// 如果宽度大的话根据宽度固定大小缩放
            scale = 1280.0F / (float) wi;
        } else if (wi < hi && hi > 1280.0F) {// 如果高度高的话根据高度固定大小缩放
            scale = 1280.0F / (float) hi;
        }

        if (scale < 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // The decoded width and height form the source area, the matrix sets the output size,
            // and false turns off filtering.
            Bitmap cBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    options.outWidth, options.outHeight, matrix, false);
            bitmap = cBitmap;
        }

        // 最终调整后的分辨率
        LogUtils.getLogger().info(
                "最终调整的分辨率 = " + wi * scale + "*" + hi * scale);

        return bitmap;
    }

    /**
     * 解析相册的分辨率图片
     * 
     * @param imgSrc
     *            图片路径
     */
    public static Bitmap decodeRotatedBitmap(String imgSrc) throws IOException {

        // 首次打开文件
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                new File(imgSrc)));
        // Uses the same two-pass decode as decodeScaledBitmap, with two differences: a sample size
        // of 3 is raised to 4, and the EXIF rotation goes into the same matrix as the scale.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        // 原始图片的分辨率
        float wi = options.outWidth;
        float hi = options.outHeight;
        LogUtils.getLogger().warn("原始分辨率 = " + wi + "*" + hi);

        // 压缩比例
        int be = 1;// be=1表示不缩放
        if (options.outWidth >= options.outHeight
                && options.outWidth > 1280.0F) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / 1280.0F);
        } else if (options.outWidth < options.outHeight
                && options.outHeight > 1280.0F) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / 1280.0F);
        }

        LogUtils.getLogger().warn("缩放比例 be = " + be);
        // 比例值合理范围
        if (be <= 0) {
            be = 1;
        } else if (be <= 3 && be > 2) {
            // Only be == 3 lands here. For example, a 4000-pixel side gives 4000 / 1280 = 3.1,
            // floored to 3 and raised to 4; it decodes at 1000 pixels, and the later scale stays 1
            // because 1000 is under 1280.
            be = 4;
        }
        LogUtils.getLogger().warn("be = " + be);

        // 第二次打开文件
        bis = new BufferedInputStream(new FileInputStream(new File(imgSrc)));
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        // 缩放后的分辨率
        wi = options.outWidth;
        hi = options.outHeight;
        LogUtils.getLogger().warn(
                "整数比例缩放后的分辨率 = " + wi + "*" + hi);

        // 精确缩放
        float scale = 1;
        if (wi >= hi && wi > 1280.0F) {// 如果宽度大的话根据宽度固定大小缩放
            scale = 1280.0F / (float) wi;
        } else if (wi < hi && hi > 1280.0F) {// 如果高度高的话根据高度固定大小缩放
            scale = 1280.0F / (float) hi;
        }
        Matrix matrix = new Matrix();
        // The degree is 0 for normal, mirrored, missing or unreadable orientation, which means no
        // rotation.
        int degree = getRotationDegree(imgSrc);
        if (degree == 90 || degree == 270 || degree == 180) {
            // setRotate replaces the matrix and postScale applies after it; a uniform scale gives
            // the same result whether the image is rotated first or not.
            matrix.setRotate(degree);// 矩阵 旋转角度
        }
        if (scale < 1)
            matrix.postScale(scale, scale);

        // A new bitmap is built only when the image must be rotated or shrunk; otherwise the
        // decoded one is returned as is.
        if (scale < 1 || degree == 90 || degree == 270 || degree == 180) {
            Bitmap cBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    options.outWidth, options.outHeight, matrix, false);
            bitmap = cBitmap;
        }

        // 最终调整后的分辨率
        LogUtils.getLogger().warn(
                "最终调整的分辨率 = " + wi * scale + "*" + hi * scale);

        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; mirrored orientations, a missing
     * tag and an IOException all give 0.
     */
    public static int getRotationDegree(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            LogUtils.getLogger().info(
                    "图片的旋转角度是==" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
}
