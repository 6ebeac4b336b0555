// Stand-in for the operator's statistics SDK, which cannot be had: written from this project's callers only.
package com.chinaMobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the reported events instead of sending them.
 */
public final class MobileAgent
{

	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}
}
