/*
 * Checks Direction.parse on names and short tags in any letter case, and that toByte gives EAST
 * and X_POSITIVE the same id.
 */
package hu.taldezo.zure.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DirectionTest
{
	@Test
	void parseTakesNamesAndTagsIgnoringCaseAndTheFirstMatchWins()
	{
		assertEquals(Direction.UP, Direction.parse("Up"));
		assertEquals(Direction.X_NEGATIVE, Direction.parse("x-"));
		assertEquals(Direction.Z_POSITIVE, Direction.parse("+z"));
		assertEquals(Direction.Z_NEGATIVE, Direction.parse("-z"));
		// Text longer than a name, such as northpole, still gives NORTH, while an unknown word
		// gives null.
		assertEquals(Direction.NORTH, Direction.parse("northpole"));
		assertNull(Direction.parse("sideways"));
	}
	
	@Test
	void toByteGivesTheIdThatEqualsCompares()
	{
		assertEquals(1, Direction.EAST.toByte());
		assertEquals(Direction.X_POSITIVE.toByte(), Direction.EAST.toByte());
	}
}
