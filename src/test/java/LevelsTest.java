/*
 * Checks every one of the 50 levels: each fits in 11 by 11 cells, holds width times height cells,
 * has a border of code 1 all round, one start, and three boxes and three targets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelsTest
{
	@Test
	public void everyLevelHasOneStartThreeBoxesThreeTargetsAndAWallRing()
	{
		assertEquals(50, Levels.sizes.length);
		assertEquals(50, Levels.cells.length);

		for(int n = 0; n < 50; n++)
		{
			int width = Levels.sizes[n][0];
			int height = Levels.sizes[n][1];
			// Indexed by cell value, so a value above 5 makes the test fail with an index error.
			// Code 5 counts both as a box and as a target.
			int[] counts = new int[6];

			assertTrue("level " + (n + 1), width <= 11 && height <= 11);
			assertEquals("level " + (n + 1), width * height, Levels.cells[n].length);

			for(int i = 0; i < width * height; i++)
			{
				// Cells run row by row, so in a 7-wide level index 15 is x 1, y 2.
				int x = i % width;
				int y = i / width;
				counts[Levels.cells[n][i]]++;

				if(x == 0 || y == 0 || x == width - 1 || y == height - 1)
				{
					assertEquals("level " + (n + 1) + " ring", 1, Levels.cells[n][i]);
				}
			}

			assertEquals("level " + (n + 1) + " starts", 1, counts[4]);
			assertEquals("level " + (n + 1) + " boxes", 3, counts[2] + counts[5]);
			assertEquals("level " + (n + 1) + " targets", 3, counts[3] + counts[5]);
		}
	}
}
