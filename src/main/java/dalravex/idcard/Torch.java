/*
 * Draws the flash-toggle icon centred on the canvas's current origin, choosing the lit or unlit
 * image from ViewfinderView.bLight. Icons supplied by IDCardManager are used when it has them;
 * otherwise a drawable is looked up by name. The canvas state is saved and restored around the
 * drawing.
 */
package dalravex.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

class Torch {

  private static final String TAG = Torch.class.getSimpleName();

  private static final float CORNER_RADIUS = 5.0f;
  private static final int BG_ALPHA = 0x60;

  /**
   * Display size of the icon; it is truncated to whole pixels when drawn.
   */
  private float mWidth;
  private float mHeight;
  public Torch(float width, float height) {
    mWidth = width;
    mHeight = height;
  }

  public void draw(Canvas canvas,Context mContext) {

    canvas.save();
    Bitmap flash;
    if (IDCardManager.getInstance().isHasFlashIcon()) {
        if (ViewfinderView.bLight)
          flash = IDCardManager.getInstance().getFlashOnIcon();
        else
          flash = IDCardManager.getInstance().getFlashIcon();
      } else {
      int flashId;
      if (ViewfinderView.bLight)
        flashId = ViewUtil.getResourseIdByName(IDCardManager.getInstance().getPackageName(),"drawable","flashon");
      else
        flashId = ViewUtil.getResourseIdByName(IDCardManager.getInstance().getPackageName(),"drawable","flash");
      // This decodes the resource again on every draw call.
      flash = BitmapFactory.decodeResource(mContext.getResources(), flashId);
    }
    // Shifting by half the size centres the icon on the origin: a 40x40 icon spans -20 to 20.
    canvas.translate(-mWidth / 2, -mHeight / 2);
    drawImage(canvas, flash, 0, 0, (int)mWidth, (int)mHeight, 0, 0);
    canvas.restore();
  }

  public void drawImage(Canvas canvas, Bitmap srcImage, int destX, int destY,
                        int width, int height, int zoomx, int zoomy) {
    Rect src = new Rect();
    Rect dest = new Rect();

    src.left = zoomx;
    src.top = zoomy;
    src.right = zoomx + width;
    src.bottom = zoomy + height;

    dest.left = destX;
    dest.top = destY;
    dest.right = destX + width;
    dest.bottom = destY + height;

    // A null source rectangle scales the whole bitmap into dest.
    canvas.drawBitmap(srcImage, null, dest, null);
  }
}
