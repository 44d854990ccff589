/*
 * Plays level 1 in one MIDlet run, in name order: a new game, refused moves, restart and resume
 * from the in-game menu, pausing, exiting, and the restart limit. Each test goes on from the board
 * and counters that the one before left.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play on level 1, in one MIDlet run: each test goes on from where the one before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	/**
	 * Reads the level, restart and step counters drawn along the bottom of the screen.
	 */
	public static void assertCounters(int level, int restarts, int steps)
	{
		assertEquals(level, Phone.counter(0));
		assertEquals(restarts, Phone.counter(1));
		assertEquals(steps, Phone.counter(2));
	}

	@Test
	public void t1_newGameStartsLevelOne()
	{
		Phone.start("en-US");
		// FIRE on the first row starts level 1 with the player on cell 1,1 and no restarts or
		// steps.
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.cell(1, 1, 1) == Phone.PLAYER);
		assertCounters(1, 0, 0);
	}

	@Test
	public void t2_wallsAndBlockedBoxesStopThePlayer()
	{
		// A refused move leaves the player in place and adds no step.
		Phone.block(Canvas.LEFT);
		assertEquals(Phone.PLAYER, Phone.cell(1, 1, 1));
		assertEquals(0, Phone.counter(2));

		// The box at (2, 2) has another box behind it.
		Phone.walk(1, "D");
		Phone.block(Canvas.RIGHT);
		assertEquals(Phone.PLAYER, Phone.cell(1, 1, 2));
		assertEquals(Phone.BOX, Phone.cell(1, 2, 2));
		assertEquals(1, Phone.counter(2));

		// Up, right, down: the player goes round and pushes the lower box of the pair from 2,2
		// onto the target at 2,3.
		Phone.walk(1, "URD");
		assertEquals(Phone.PLAYER, Phone.cell(1, 2, 2));
		assertEquals(Phone.BOX_ON_TARGET, Phone.cell(1, 2, 3));
		assertEquals(4, Phone.counter(2));

		// The box on (2, 3) has the wall behind it.
		Phone.block(Canvas.DOWN);
		assertEquals(Phone.PLAYER, Phone.cell(1, 2, 2));
		assertEquals(4, Phone.counter(2));

		// The player goes round to the box's left and pushes it from 2,3 to 3,3, then steps back,
		// so 2,3 shows a bare target.
		Phone.walk(1, "LDRL");
		assertEquals(Phone.TARGET, Phone.cell(1, 2, 3));
		assertEquals(Phone.BOX_ON_TARGET, Phone.cell(1, 3, 3));
		assertCounters(1, 0, 8);
	}

	@Test
	public void t3_restartAndResume()
	{
		// Star opens the in-game menu with its first row selected. FIRE there restarts: the board
		// is reset, restarts go to 1 and steps to 0.
		Phone.hold(Canvas.KEY_STAR, () -> Phone.gameMenuRow(0) == Phone.MENU_UP);
		assertEquals(Phone.MENU_DOWN, Phone.gameMenuRow(1));
		assertEquals(Phone.MENU_DOWN, Phone.gameMenuRow(2));
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.cell(1, 1, 1) == Phone.PLAYER);
		assertEquals(Phone.TARGET, Phone.cell(1, 2, 3));
		assertCounters(1, 1, 0);

		Phone.walk(1, "D");
		// Pound opens the same menu with its last row selected. UP then FIRE on the middle row
		// resumes with the one step kept.
		Phone.hold(Canvas.KEY_POUND, () -> Phone.gameMenuRow(2) == Phone.MENU_UP);
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.cell(1, 1, 2) == Phone.PLAYER);
		assertCounters(1, 1, 1);
	}

	@Test
	public void t4_pauseOpensMenuOnResume()
	{
		GameCanvas canvas = GameCanvas.instance;
		// Pausing opens the in-game menu on its middle row. startApp keeps the same canvas, so
		// FIRE resumes the same board.
		Contriver.self.pauseApp();
		Phone.waitFor(() -> Phone.gameMenuRow(1) == Phone.MENU_UP);
		Contriver.self.startApp();
		assertEquals(canvas, Contriver.self.gameCanvas);

		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.cell(1, 1, 2) == Phone.PLAYER);
		assertCounters(1, 1, 1);
	}

	@Test
	public void t5_exitReturnsToMainMenu()
	{
		// FIRE on the last in-game row leaves play for the main menu.
		Phone.hold(Canvas.KEY_POUND, () -> Phone.gameMenuRow(2) == Phone.MENU_UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(Phone::menuShown);
	}

	@Test
	public void t6_hundredthRestartEndsTheGame()
	{
		// A new game from the main menu shows restarts at 0 again. Each loop pass then restarts
		// once and waits for the count to show it.
		Phone.tap(Canvas.FIRE);

		for(int restarts = 0; restarts < 100; restarts++)
		{
			int shown = restarts;
			Phone.waitFor(() -> Phone.cell(1, 1, 1) == Phone.PLAYER && Phone.counter(1) == shown);
			Phone.hold(Canvas.KEY_STAR, () -> Phone.gameMenuRow(0) == Phone.MENU_UP);
			Phone.tap(Canvas.FIRE);
		}

		// The hundredth restart sends the game back to the main menu, not to the board.
		Phone.waitFor(Phone::menuShown);
	}
}
