/*
 * Shows a centred logo on black for about three seconds by busy-waiting after a forced repaint;
 * when the logo fails to load it paints nothing and returns at once.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends FullCanvas
{
	public Image logo;
		
	public SplashCanvas()
	{
		try
		{
			logo = Image.createImage("/logo.png");
		}
		catch(Exception e)
		{
		}
	}
	
	public final void paint(Graphics screen)
	{
		if(logo != null)
		{
			screen.setColor(0x00000000);
			screen.fillRect(0, 0, getWidth(), getHeight());

			screen.drawImage(logo, (getWidth() - logo.getWidth()) / 2, (getHeight() - logo.getHeight()) / 2, 0);
		}
	}
	
	public final void showLogoAndWait()
	{
		if(logo != null)
		{
			repaint();
			serviceRepaints();

			long expectedTime = System.currentTimeMillis() + 3000;

			while(expectedTime > System.currentTimeMillis())
			{
			}
		}
	}
	
}
