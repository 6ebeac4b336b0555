package javax.microedition.a;

import android.util.Log;

public final class c {

	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}
}
