package cn.quavivan.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void formatsMinutesAndPaddedSecondsWrappingAtAnHour() {
		assertEquals("02:05", TimeFormatter.formatDuration(3725000));
	}
}
