/*
 * Tests saving and continuing in one MIDlet run, in name order. The save is read from the record
 * store named Contriver and is also overwritten there to jump straight to the last level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Saving and continuing, in one MIDlet run: each test goes on from where the one before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest
{
	/**
	 * Leaves play through the last in-game row, then goes down the given number of rows and picks
	 * that one. This relies on the main menu coming back with row 0 selected. As used here, row 0
	 * starts a new game and row 1 continues.
	 */
	public static void exitToMenuAndPick(int row)
	{
		Phone.hold(Canvas.KEY_POUND, () -> Phone.gameMenuRow(2) == Phone.MENU_UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(Phone::menuShown);

		for(int i = 0; i < row; i++)
		{
			Phone.tap(Canvas.DOWN);
		}

		Phone.tap(Canvas.FIRE);
	}

	@Test
	public void t1_continueWithNothingSavedPlaysLevelOne()
	{
		Phone.start("en-US");
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.cell(1, 1, 1) == Phone.PLAYER);
		assertEquals(1, Phone.counter(0));
	}

	@Test
	public void t2_clearingLevelSavesAndShowsPictureUntilFire() throws Exception
	{
		// These moves clear level 1. That saves one record holding the next level, 2, and shows
		// the level-complete picture.
		Phone.walk(1, "RDURDURD");
		Phone.waitFor(() -> Phone.centre() == Phone.LEVEL_COMPLETE);
		RecordStore store = RecordStore.openRecordStore("Contriver", false);
		assertEquals(1, store.getNumRecords());
		assertArrayEquals(new byte[] {2}, store.getRecord(1));
		store.closeRecordStore();

		// The picture stays up with no key pressed. FIRE then opens level 2 with zero steps.
		Phone.sleep(200);
		assertEquals(Phone.LEVEL_COMPLETE, Phone.centre());
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.counter(0) == 2);
		assertEquals(0, Phone.counter(2));
	}

	@Test
	public void t3_continuePlaysSavedLevel()
	{
		exitToMenuAndPick(1);
		Phone.waitFor(() -> Phone.counter(0) == 2);
		exitToMenuAndPick(0);
		Phone.waitFor(() -> Phone.counter(0) == 1);
	}

	@Test
	public void t4_clearingLevelFiftyReturnsToMainMenu() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("Contriver", false);
		// Overwriting the saved record with 50 makes Continue open the last level.
		store.setRecord(1, new byte[] {50}, 0, 1);
		store.closeRecordStore();
		exitToMenuAndPick(1);
		Phone.waitFor(() -> Phone.counter(0) == 50);

		// Fifty-nine moves, then resume from the in-game menu, which keeps the count at 59. The
		// last nine moves then clear the level.
		Phone.walk(50, "RUURRDRRRRUULURDRUDDLLLLLLLDDRLUURRDRDDLUUUDDLUUUDRRUULLLDD");
		Phone.hold(Canvas.KEY_POUND, () -> Phone.gameMenuRow(2) == Phone.MENU_UP);
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.counter(2) == 59);
		Phone.walk(50, "RRUULURRR");
		Phone.waitFor(() -> Phone.centre() == Phone.LEVEL_COMPLETE);
		// After level 50, FIRE on the picture returns to the main menu.
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(Phone::menuShown);
		assertEquals(Phone.MENU_DOWN, Phone.menuRow(6));
	}
}
