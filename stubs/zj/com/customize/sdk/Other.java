// Stand-in for zj.com.customize.sdk.Other, the image helpers of a thermal-printer SDK: resize, grey,
// black/white threshold and ESC/POS raster lines. Written from its caller printer/BitmapPrinter.
package zj.com.customize.sdk;

import android.graphics.Bitmap;

public class Other {
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Grey copy of the bitmap; transparent pixels count as white paper. */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24;
            int grey = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            grey = (grey * a + 255 * (255 - a)) / 255;
            px[i] = 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** One byte per pixel, row by row: 1 = black (grey below 128), 0 = white. */
    public static byte[] thresholdToBWPic(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h];
        for (int i = 0; i < px.length; i++) out[i] = (byte) ((px[i] & 0xff) < 128 ? 1 : 0);
        return out;
    }

    /**
     * ESC/POS raster bit image, one "GS v 0 m xL xH yL yH" command per pixel row followed by the
     * row's bits (leftmost pixel in the high bit, 1 = black). mode is the command's m byte
     * (0 normal, 1 double width, 2 double height, 3 both).
     */
    public static byte[] eachLinePixToCmd(byte[] pixels, int width, int mode) {
        int rowBytes = (width + 7) / 8, height = pixels.length / width, k = 0;
        byte[] out = new byte[height * (8 + rowBytes)];
        for (int y = 0; y < height; y++) {
            out[k++] = 0x1d;
            out[k++] = 0x76;
            out[k++] = 0x30;
            out[k++] = (byte) mode;
            out[k++] = (byte) rowBytes;
            out[k++] = (byte) (rowBytes >> 8);
            out[k++] = 1;
            out[k++] = 0;
            for (int x = 0; x < width; x++)
                if (pixels[y * width + x] != 0) out[k + x / 8] |= (byte) (0x80 >> (x % 8));
            k += rowBytes;
        }
        return out;
    }
}
