/**
 * Screen state shared by the canvas and its screens: sizes read once the canvas is shown, the
 * tile grid and the menu strip's slice size, and the language and variant the menu toggles.
 */
public final class ScreenConfig
{
	public static int screenWidth;
	public static int screenHeight;

	public static int tileSize;
	public static int rows;
	public static int columns;
	public static int offsetX;
	public static int offsetY;

	public static int itemWidth;
	public static int itemHeight;

	public static int language;
	public static int variant;
}
