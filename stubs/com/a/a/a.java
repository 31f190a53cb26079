package com.a.a;

import android.content.Context;

/**
 * Stand-in for an outside analytics library that cannot be had here. The program calls its
 * session hooks (a on pause and destroy, b on resume and create, c when the splash opens); this
 * stand-in records nothing and sends nothing.
 */
public class a {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}
}
