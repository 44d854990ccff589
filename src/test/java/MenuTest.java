/*
 * Drives the main menu of one MIDlet run in name order: startup, wrapping between rows, the two
 * info screens, the variant and language toggles, and exit. Only the first test calls Phone.start,
 * so each later test starts from the selected row and screen that the one before it left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu's jobs, in one MIDlet run: each test goes on from where the one before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	@Test
	public void t1_startShowsLogoThenEnglishMenu()
	{
		// The logo must stay up for at least 2900 ms before the menu shows. Language 1 is what
		// en-US picks.
		assertTrue(Phone.start("en-US") >= 2900);
		assertEquals(1, ScreenConfig.language);

		// Row 0 is selected, so rows 1 to 6 all show the unselected colour.
		for(int row = 1; row < 7; row++)
		{
			assertEquals(Phone.MENU_DOWN, Phone.menuRow(row));
		}
	}

	@Test
	public void t2_upAndDownWrapOverSevenRows()
	{
		// UP from row 0 wraps to row 6, and DOWN from there wraps back to row 0.
		Phone.tap(Canvas.UP);
		Phone.waitFor(() -> Phone.menuRow(6) == Phone.MENU_UP);
		assertEquals(Phone.MENU_DOWN, Phone.menuRow(0));

		Phone.tap(Canvas.DOWN);
		Phone.waitFor(() -> Phone.menuRow(0) == Phone.MENU_UP);
		assertEquals(Phone.MENU_DOWN, Phone.menuRow(6));
	}

	@Test
	public void t3_helpAndAboutCloseOnFire()
	{
		// Rows 2 and 3 each open a screen told apart by its centre colour. FIRE closes it and
		// leaves the same row selected.
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.DOWN);
		Phone.waitFor(() -> Phone.menuRow(2) == Phone.MENU_UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.centre() == 0x282878);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.menuRow(2) == Phone.MENU_UP);

		Phone.tap(Canvas.DOWN);
		Phone.waitFor(() -> Phone.menuRow(3) == Phone.MENU_UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.centre() == 0x287878);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.menuRow(3) == Phone.MENU_UP);
	}

	@Test
	public void t4_togglesAreKeptForLaterScreens()
	{
		Phone.tap(Canvas.DOWN);
		Phone.waitFor(() -> Phone.menuRow(4) == Phone.MENU_UP);
		// FIRE on row 4 sets variant to 1, and FIRE on row 5 sets language to 0. After that,
		// selected rows draw in the Russian colour.
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> ScreenConfig.variant == 1);

		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.menuRow(5) == Phone.RU_MENU_UP);
		assertEquals(0, ScreenConfig.language);

		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.UP);
		Phone.waitFor(() -> Phone.menuRow(2) == Phone.RU_MENU_UP);
		Phone.tap(Canvas.FIRE);
		// With language 0 the row-2 screen shows a different centre colour, and variant stays 1.
		Phone.waitFor(() -> Phone.centre() == 0x782828);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> Phone.menuRow(2) == Phone.RU_MENU_UP);
		assertEquals(1, ScreenConfig.variant);
	}

	@Test
	public void t5_exitDestroysTheMidlet()
	{
		// From row 2, three UP taps wrap through 0 to row 6, and FIRE there ends the game thread.
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.UP);
		Phone.waitFor(() -> Phone.menuRow(6) == Phone.RU_MENU_UP);
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(() -> !Contriver.self.gameThread.isAlive());
	}
}
