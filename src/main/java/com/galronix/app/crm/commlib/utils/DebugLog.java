/*
 * Forwards error logs to xlog only when debug is set or the tag exactly matches RXM_PACKAGE or UBX
 * RXM.
 */
package com.galronix.app.crm.commlib.utils;

import com.tencent.mars.xlog.Log;

public class DebugLog {
	private static boolean debug;
	public static void e(String tag, String msg) {
		if (debug || tag.equals("RXM_PACKAGE") || tag.equals("UBX RXM")) {
			Log.e(tag, msg);
		}
	}
}
