/*
 * Turns tracking numbers into 400 by 400 QR code bitmaps with ZXing, after an optional prefix
 * conversion.
 */
package com.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QrCodeUtils {
    /**
     * Only a leading "U_" is replaced: "U_123" becomes "T_123", while null, empty or "AU_1" come
     * back unchanged.
     */
    public static String convertUPrefixToT(String track_no) {
        String trackNo = track_no;
        if (!TextUtils.isEmpty(track_no) && track_no.startsWith("U_")) {
            trackNo = trackNo.replaceFirst("U_", "T_");
        }
        return trackNo;
    }

    public static Bitmap createQrCode(String trackNo) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        Bitmap bmp = null;
        try {
            // Either caught exception leaves bmp null, so callers must be ready for a null result.
            matrix = writer.encode(trackNo, BarcodeFormat.QR_CODE, 400, 400);
            BarcodeEncoder encoder = new BarcodeEncoder();
            bmp = encoder.createBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {
            // invalid input: return null
        }
        return bmp;
    }
}
