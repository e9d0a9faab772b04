/*
 * Recognises an ID card in a photo by copying the bitmap's ARGB pixels into an int array for the
 * native engine, after shrinking large photos unless original-size recognition is switched on.
 */
package dalravex.idcard;

import android.graphics.Bitmap;

import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXIDCardResult;

class IDPhoto {
    private static final int MAX_SIDE = 1280;

    /**
     * 照片识别;未设置使用原图时,长边大于MAX_SIDE的照片先缩小
     */
    EXIDCardResult photoRec(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (!IDCardManager.getInstance().isPhotoRecUseOriginalImg() && side > MAX_SIDE) {
            // Both sides are multiplied before dividing to keep the aspect ratio: 2560x1440 gives
            // side 2560 and becomes 1280x720.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                    bitmap.getHeight() * MAX_SIDE / side, true);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return DALRAVEXEngine.nativeRecoIDCard(pixels, w, h);
    }
}
