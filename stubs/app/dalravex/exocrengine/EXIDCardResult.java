// Stand-in for the OCR engine's native ID-card result (filled by the DALRAVEXEngine stand-in).
package dalravex.exocrengine;

import android.graphics.Bitmap;

public class EXIDCardResult {
	public static final int FRONT = 1, BACK = 2;
	public int type;// FRONT or BACK
	public Bitmap stdCardIm;// the card cut out of the image
}
