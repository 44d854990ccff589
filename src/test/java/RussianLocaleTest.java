/*
 * A ru-RU locale sets language 0 and draws the selected first row in the Russian colour.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RussianLocaleTest
{
	@Test
	public void russianLocalePicksRussianMenu()
	{
		Phone.start("ru-RU");
		assertEquals(0, ScreenConfig.language);
		assertEquals(Phone.RU_MENU_UP, Phone.menuRow(0));
	}
}
