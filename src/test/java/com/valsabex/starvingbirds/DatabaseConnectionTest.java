/*
 * Checks under Robolectric that absent keys read as 0 or as an empty string, that writing a key
 * again replaces its value, and that values survive closing and reopening the database.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectionTest {

	@Test
	public void absentKeysReadEmptyAndValuesRoundTripAndOverwrite() {
		DatabaseConnection db = new DatabaseConnection(RuntimeEnvironment.getApplication());
		assertEquals(0, db.getValue("bugs"));
		assertEquals("", db.getStringValue("CustomLevelURL"));

		db.setValue("bugs", 120);
		// A reopened read of 95, not 120, shows that the second write replaced the first row.
		db.setValue("bugs", 95);
		db.setStringValue("CustomLevelURL", "file:///levels/custom.lvl");
		// Closing and then reopening makes the later reads come from the stored file rather than
		// from this connection.
		db.close();

		DatabaseConnection reopened = new DatabaseConnection(RuntimeEnvironment.getApplication());
		assertEquals(95, reopened.getValue("bugs"));
		assertEquals("file:///levels/custom.lvl", reopened.getStringValue("CustomLevelURL"));
		assertEquals(0, reopened.getValue("feathers"));
		reopened.close();
	}
}
