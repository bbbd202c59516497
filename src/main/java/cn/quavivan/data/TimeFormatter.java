/*
 * Formats milliseconds as zero-padded minutes:seconds, so 125000 becomes "02:05".
 */
package cn.quavivan.data;

//格式化时间
public class TimeFormatter {

	public static String formatDuration(int timeMs) {
		int timeSecond = timeMs / 1000;
		int minutes = timeSecond / 60;
		int seconds = timeSecond % 60;

		return String.format("%02d:%02d", minutes, seconds);
	}

}
