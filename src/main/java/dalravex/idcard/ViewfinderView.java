/*
 * Draws the default scan overlay: a card-shaped frame sized from the view, a dimmed area around
 * it, a tip whose text and colour depend on the card side and on wrongSide, and a torch button
 * below the frame. Colours, sizes and texts come from the IDCardManager singleton on every onDraw.
 * onDraw stores the torch centre, and onTouchEvent uses it for hit testing, so a touch is only
 * matched after a first draw. A tap on the button sends the negated bLight to the activity's
 * handler.
 */
package dalravex.idcard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 默认扫描页:取景框、提示文字和闪光灯按钮
 */
class ViewfinderView extends View {
    /**
     * Static, so the light state is shared by every instance; the touch handler only reads it, and
     * sends its negation as the requested state.
     */
    static boolean bLight;
    /**
     * When true, the tip uses the error colour and the error text for the current side.
     */
    boolean wrongSide;
    private final CaptureActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float torchSize;
    private final Torch torch;
    private float torchX, torchY;

    ViewfinderView(CaptureActivity activity) {
        super(activity);
        this.activity = activity;
        // 48 dp in pixels, used both as the torch's size and as the width of the square touch
        // area.
        torchSize = 48 * getResources().getDisplayMetrics().density;
        torch = new Torch(torchSize, torchSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IDCardManager manager = IDCardManager.getInstance();
        int w = getWidth(), h = getHeight();
        // 身份证 85.6mm x 54mm
        int fw = w * 4 / 5, fh = fw * 54 / 86;
        if (fh > h * 4 / 5) {
            fh = h * 4 / 5;
            fw = fh * 86 / 54;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // The four rectangles cover everything outside the frame without overlapping, so the dim
        // alpha is applied once everywhere.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(manager.getScanFrameColor());
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(wrongSide ? manager.getTipErrorColor() : manager.getTipRightColor());
        paint.setTextSize(manager.getTipTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        String tip = manager.isFront() ? (wrongSide ? manager.getTipFrontErrorText() : manager.getTipFrontRightText())
                : (wrongSide ? manager.getTipBackErrorText() : manager.getTipBackRightText());
        // The baseline sits one text height above the frame, so the centred tip clears the stroke.
        canvas.drawText(tip, w / 2f, frame.top - paint.getTextSize(), paint);
        torchX = w / 2f;
        torchY = (frame.bottom + h) / 2f;
        // The canvas is moved to the button centre for Torch.draw, and restore undoes the shift
        // before any later drawing.
        canvas.save();
        canvas.translate(torchX, torchY);
        torch.draw(canvas, getContext());
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP inside a torchSize square centred on the last drawn button counts as a
        // tap.
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - torchX) < torchSize / 2
                && Math.abs(event.getY() - torchY) < torchSize / 2) {
            activity.getmHandler().obtainMessage(R.id.idcard_rec_sflash, !bLight).sendToTarget();
        }
        // Returning true consumes ACTION_DOWN too, without which the view would not receive the
        // later ACTION_UP.
        return true;
    }
}
