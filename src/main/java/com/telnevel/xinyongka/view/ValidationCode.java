/*
 * Captcha view: newCode fills code with four random characters, onDraw paints noise lines and each
 * character in a random dark colour and tilt, and a click makes a new code and redraws. Colours
 * and angles are drawn again on every redraw.
 */
package com.telnevel.xinyongka.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图片验证码：画出随机的 4 位字母数字，点击换一个；比对不区分大小写
 */
public class ValidationCode extends View implements View.OnClickListener {

    /**
     * 55 characters: the digits 2 to 9 and the letters without I, O, i, l and o.
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;

    public ValidationCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        newCode();
        setOnClickListener(this);
    }

    private void newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
    }

    public boolean isEquals(String input) {
        // A null input gives false rather than an exception.
        return code.equalsIgnoreCase(input);
    }

    @Override
    public void onClick(View v) {
        newCode();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Requests 80 by 36 dp; resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(235, 235, 235));
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            // nextInt(w + 1) keeps the bound positive when the width or height is 0.
            canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
        }
        paint.setTextSize(h * 0.6f);
        float step = w / 5f;
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            // Characters step across fifths of the width: at w = 200, x is 24, 64, 104 and 144,
            // each rotated by -20 to 20 degrees about that point.
            float x = step * (i + 0.6f);
            float y = h * 0.7f;
            canvas.save();
            canvas.rotate(random.nextInt(41) - 20, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
    }

    private int randomColor() {
        // Channels stay below 150, so the text and lines stay dark against the light grey fill.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
