/*
 * Checks that 3725000 ms (62 minutes, 5 seconds) gives 62:05, so minutes keep counting past an
 * hour.
 */
package cn.quavivan.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void formatsMinutesAndPaddedSecondsPastAnHour() {
		assertEquals("62:05", TimeFormatter.formatDuration(3725000));
	}
}
