/*
 * Encodes text as a QR code with ZXing and paints the module matrix into an ARGB_8888 bitmap,
 * black where a module is set and white elsewhere. createQrCode makes a square code with UTF-8
 * text and the writer's default error correction. createQrCodeSized takes separate width and
 * height and asks for the lowest correction level.
 */
package com.evvenix.tourism.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码工具类
 */
public final class QrCodeUtil {

    /**
     * 二维码宽度 和高度
     * @param url 连接地址
     * @param QR_WIDTH
     * @return
     */

    public static Bitmap createQrCode(String url, int QR_WIDTH) throws WriterException {

            // 编码
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // 指定字符编码为UTF-8
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The writer can return a matrix larger than requested when the code needs more
            // pixels, so the bitmap below is sized from the matrix, not from QR_WIDTH.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Row-major layout: pixel (x, y) is at y * width + x, matching the stride of width
            // passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else{
                        pixels[y * width + x] = Color.WHITE;
                    }
                }

        }
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, width, 0, 0, width, height);
        return bm;
    }

    public static Bitmap createQrCodeSized(String content, int reqWidth, int reqHeight) throws WriterException {
        //配置参数：容错级别和字符编码
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Level L tolerates the least damage but leaves the most room for data, so the code is
        // less dense.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        //生成二维码
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, reqWidth, reqHeight, hints);

        //转换成图片
        int matrixWidth = matrix.getWidth();
        int matrixHeigh = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeigh];
        //先全部填白色，再逐个设置黑色像素
        for (int i = 0 ; i < pixels.length; i++) {
            pixels[i] = Color.WHITE;
        }
        for (int y = 0; y < matrixHeigh; y++) {
            for (int x = 0; x < matrixWidth; x++) {

                if (matrix.get(x, y)) {
                    pixels[y * matrixWidth + x] = Color.BLACK;
                }
            }
        }


        //生成二维码图片的格式，使用ARGB_8888
        Bitmap bm = Bitmap.createBitmap(matrixWidth, matrixHeigh, Bitmap.Config.ARGB_8888);
        bm.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeigh);

        return bm;
    }

}
