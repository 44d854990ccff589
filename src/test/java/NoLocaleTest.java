/*
 * With no locale property set, the menu picks language 1 and selects row 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoLocaleTest
{
	@Test
	public void noLocalePicksEnglishMenu()
	{
		Phone.start(null);
		assertEquals(1, ScreenConfig.language);
		assertEquals(Phone.MENU_UP, Phone.menuRow(0));
	}
}
