/*
 * Drives the menu through Player. The back key opens the exit popup, and No at (210, 335) closes
 * it. The sound button then responds, showing the menu takes touches again. Exit opens the popup a
 * second time, and Yes at (590, 335) must end the process with status 0 after writing the sound
 * setting and bug count to the database.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key and Exit ask first; No returns to the menu, Yes saves and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	private volatile Integer exitStatus;

	@Test
	@SuppressWarnings("removal")
	public void exitAsksThenNoReturnsAndYesSavesAndExits() {
		Player player = new Player();
		player.back();
		assertTrue(player.popupUp());
		player.tap(210, 335);
		assertFalse(player.popupUp());
		player.tap(155, 207);
		// The sound button at (155, 207) flipping soundMuted to 1 shows that no popup still blocks
		// the menu.
		assertEquals("the menu works again after No", 1, player.rm.soundMuted);
		// This is set only in memory, so reading 77 from the database afterwards proves that Yes
		// saved progress.
		player.rm.bugs = 77;
		player.tap(400, 355);
		assertTrue(player.popupUp());
		// Intercepts System.exit: it records the status and throws, so the JVM keeps running the
		// test. checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit");
			}
		});
		try {
			player.tap(590, 335);
			player.waitFor(() -> exitStatus != null);
		} finally {
			// Removed in finally so the replacement does not outlive this test, even when the wait
			// fails.
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus.intValue());
		assertEquals(1, player.rm.db.getValue("soundMuted"));
		assertEquals(77, player.rm.db.getValue("bugs"));
	}
}
