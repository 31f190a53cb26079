/*
 * A fixed table of thirteen levels. levelAt returns the entry at an index and throws
 * ArrayIndexOutOfBoundsException for any index outside 0 to 12.
 */
package com.zt.tools.battery.mode;

public class LevelTable {
	public static final int[] levels = {
			0, // 0
			1, // 1
			6, // 2
			2, // 3
			11, // 4
			3, // 5
			4, // 6
			10, // 7
			5, // 8
			9, // 9
			7, // 10
			8, // 11
			12, // 12
			};
	public static final int[] emptyA = {
			};
	public static final int[] emptyB = {
			};

	public static int levelAt(int index) {
		return levels[index];
	}
}
