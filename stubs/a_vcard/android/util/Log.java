/*
 * Stand-in for the android-vcard library's a_vcard.android.util.Log, which no registry serves.
 * Only the member that PicBud calls, logging through java.util.logging.
 */
package a_vcard.android.util;

import java.util.logging.Logger;

public final class Log {

	private Log() {
	}

	public static int d(String tag, String msg) {
		Logger.getLogger(tag).fine(msg);
		return 0;
	}
}
