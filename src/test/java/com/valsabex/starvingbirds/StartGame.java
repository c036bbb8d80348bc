package com.valsabex.starvingbirds;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start under Robolectric: mvn -q test -Dtest=StartGame -Devents=FILE. Starts the game,
 * plays the events of FILE (tap X Y, drag X1 Y1 X2 Y2, back, wait S) and prints the state after
 * each one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void play() throws Exception {
		Player player = new Player();
		System.out.println(player.status());
		// Without -Devents, only the starting status is printed.
		String events = System.getProperty("events", "");
		if (events.isEmpty()) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(events))) {
			// Text after # is dropped. A blank or comment-only line leaves one empty word, which
			// matches no command.
			String[] word = line.replaceAll("#.*", "").trim().split("\\s+");
			// A command with too few numbers throws and ends the run.
			if (word[0].equals("tap")) {
				player.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
			} else if (word[0].equals("drag")) {
				player.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
			} else if (word[0].equals("back")) {
				player.back();
			} else if (word[0].equals("wait")) {
				player.idle(Double.parseDouble(word[1]));
			} else {
				continue;
			}
			System.out.println(line.trim() + " -> " + player.status());
		}
	}
}
