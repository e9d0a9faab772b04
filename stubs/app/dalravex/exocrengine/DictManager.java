// Stand-in for the OCR engine's native dictionary loader; the DALRAVEXEngine stand-in recognises only while it is loaded.
package dalravex.exocrengine;

import android.app.Activity;

public class DictManager {
	static boolean loaded;

	public static int InitDict(Activity activity) {
		loaded = true;
		return 0;
	}

	public static void FinishDict() {
		loaded = false;
	}
}
