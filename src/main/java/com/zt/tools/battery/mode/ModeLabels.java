/*
 * Maps the three built-in modes 0 to 2 to label and detail string resources. labelAt returns -1
 * from index 3 up. indexOf returns values of 3 or more unchanged, maps 0 to 2 to themselves, and
 * maps negatives to 0.
 */
package com.zt.tools.battery.mode;

import com.zt.tools.battery.R;

public class ModeLabels {
	public static final int[] levelIds = {
			0, // 0
			1, // 1
			2, // 2
			};
	public static final int[] labelIds = {
			R.string.mode_label_longest_standby, // 0
			R.string.mode_label_balance, // 1
			R.string.mode_label_sleep, // 2
			};
	public static final int[] detailIds = {
			R.string.mode_longest_detail, // 0
			R.string.mode_balance_detail, // 1
			R.string.mode_sleep_detail, // 2
			};
	public static int labelAt(int index) {
		if (index >= 3) {
			return -1;
		}
		return labelIds[index];
	}
	public static int indexOf(int level) {
		if (level >= 3) return level;
		for (int i = 0; i < 3; i++) {
			if (levelIds[i] == level) return i;
		}
		return 0;
	}
}
