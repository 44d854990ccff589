import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, presses its keys and reads what it drew
 * into GameCanvas.buffer. The colours are those of the placeholder images.
 */
public final class Phone
{
	public static final int MENU_UP = 0xFAE65A;
	public static final int MENU_DOWN = 0x3C5AA0;
	public static final int RU_MENU_UP = 0xFA965A;
	public static final int PLAYER = 0x283CE6;
	public static final int BOX = 0xA0641E;
	public static final int BOX_ON_TARGET = 0x28B43C;
	public static final int TARGET = 0xDC3232;
	public static final int LEVEL_COMPLETE = 0x285AAA;

	/**
	 * Returns once the main menu shows, with the time in ms that the logo showed before it. A
	 * null locale starts it with no locale property at all.
	 */
	public static long start(String locale)
	{
		if(locale == null)
		{
			System.clearProperty("microedition.locale");
		}
		else
		{
			System.setProperty("microedition.locale", locale);
		}
		Headless.main(new String[] {"--appclassloader", "system", "Contriver"});
		waitFor(() -> Contriver.self != null && Contriver.self.display.getCurrent() instanceof SplashCanvas);
		long logoShown = System.currentTimeMillis();
		waitFor(Phone::menuShown);
		return System.currentTimeMillis() - logoShown;
	}

	public static boolean menuShown()
	{
		return Contriver.self.display.getCurrent() == GameCanvas.instance && GameCanvas.buffer != null && (menuRow(0) == MENU_UP || menuRow(0) == RU_MENU_UP);
	}

	/**
	 * The game thread draws while the test reads: once the condition holds, the frame is given
	 * time to finish.
	 */
	public static void waitFor(BooleanSupplier condition)
	{
		poll(condition);
		sleep(100);
	}

	public static void poll(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;

		while(!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(5);
		}
	}

	public static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * UP, DOWN and FIRE latch a flag at the press, so a tap is enough for the menus; returns once
	 * the menu has taken it.
	 */
	public static void tap(int action)
	{
		int key = GameCanvas.instance.getKeyCode(action);
		GameCanvas.instance.keyPressed(key);
		GameCanvas.instance.keyReleased(key);
		poll(() -> !(action == Canvas.FIRE ? GameCanvas.firePressed : action == Canvas.UP ? GameCanvas.upPressed : GameCanvas.downPressed));
	}

	/**
	 * Play reads the held key once a frame: holds it until the condition shows it was taken.
	 */
	public static void hold(int key, BooleanSupplier condition)
	{
		GameCanvas.instance.keyPressed(key);
		poll(condition);
		GameCanvas.instance.keyReleased(key);
		sleep(100);
	}

	/**
	 * Moves that must each take one step: U, D, L or R. The key is let go as soon as the player's
	 * sprite leaves the edge of its cell, well before the game reads the key again.
	 */
	public static void walk(int level, String moves)
	{
		for(char move : moves.toCharArray())
		{
			int direction = "UDLR".indexOf(move);
			int dx = direction < 2 ? 0 : direction * 2 - 5;
			int dy = direction < 2 ? direction * 2 - 1 : 0;
			int steps = counter(2) + 1;
			int width = Levels.sizes[level - 1][0];
			int at = 0;

			while(cell(level, at % width, at / width) != PLAYER)
			{
				assertTrue("no player", ++at < Levels.cells[level - 1].length);
			}

			int x = at % width;
			int y = at / width;
			hold(GameCanvas.instance.getKeyCode(new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT}[direction]), () -> cell(level, x, y, -7 * dx, -7 * dy) != PLAYER);
			waitFor(() -> counter(2) == steps || centre() == LEVEL_COMPLETE);
		}
	}

	/**
	 * A move that must be refused: the key is held for several frames.
	 */
	public static void block(int action)
	{
		long end = System.currentTimeMillis() + 300;
		hold(GameCanvas.instance.getKeyCode(action), () -> System.currentTimeMillis() > end);
	}

	public static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		GameCanvas.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	public static int centre()
	{
		return pixel(ScreenConfig.screenWidth / 2, ScreenConfig.screenHeight / 2);
	}

	public static int menuRow(int row)
	{
		int y = ScreenConfig.screenHeight / 2 - ScreenConfig.itemHeight * 7 / 2 + ScreenConfig.itemHeight * row;
		return pixel(ScreenConfig.screenWidth / 2, y + ScreenConfig.itemHeight / 2);
	}

	/**
	 * The in-game menu's three rows stand where rows 2 to 4 of the main menu do.
	 */
	public static int gameMenuRow(int row)
	{
		return menuRow(row + 2);
	}

	/**
	 * Counter 0 is the level, 1 the restarts, 2 the steps; a digit cell of dgts.png is told by
	 * its red.
	 */
	public static int counter(int index)
	{
		int x = (ScreenConfig.screenWidth - 120) / 2 + 36 * index + 12;
		int value = 0;

		for(int digit = 0; digit < (index == 2 ? 3 : 2); digit++)
		{
			value = value * 10 + (pixel(x + 12 * digit + 6, ScreenConfig.screenHeight - 8) >> 16) / 20 - 1;
		}

		return value;
	}

	public static int cell(int level, int x, int y)
	{
		return cell(level, x, y, 0, 0);
	}

	/**
	 * The pixel dx, dy from the centre of cell x, y of the level on screen.
	 */
	public static int cell(int level, int x, int y, int dx, int dy)
	{
		int width = Levels.sizes[level - 1][0];
		int height = Levels.sizes[level - 1][1];
		int size = ScreenConfig.tileSize;

		return pixel((ScreenConfig.screenWidth - width * size) / 2 + x * size + size / 2 + dx, (ScreenConfig.screenHeight - height * size) / 3 + y * size + size / 2 + dy);
	}
}
