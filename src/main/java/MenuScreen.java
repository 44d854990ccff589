/*
 * Builds and runs the seven-row main menu and its two info pages by drawing into GameCanvas.buffer
 * and forcing a repaint. The constructor captures language and variant, centres the rows and picks
 * a tile look; runMenu then polls the static key flags from GameCanvas, redraws only after
 * changes, and rescrolls the tiles every 3000 ms. The screen size, item size and buffer must
 * already be set by GameCanvas.run before it is built.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	public int language;
	public int variant;
	public Graphics graphics;	
	public int originX;
	public int[] rowY;

	public final void drawItem(int item, int mode)
	{
		// Clips to one row, then draws the whole sheet anchored at rowY[0], so sheet row n lines
		// up with menu row n.
		graphics.setClip(originX, rowY[item], ScreenConfig.itemWidth, ScreenConfig.itemHeight);

		if(language == 0)
		{
			//menu
			if(item < 4)
				graphics.drawImage((mode == 0) ? GameCanvas.ruDownImage : GameCanvas.ruUpImage, originX, rowY[0], 0);

			// Item 4 shows sheet row 4 when variant is 1 and row 5 otherwise; items 5 and 6 always
			// show sheet rows 6 and 7 because the sheet is shifted up one row.
			if(item == 4)
				graphics.drawImage((mode == 0) ? GameCanvas.ruDownImage : GameCanvas.ruUpImage, originX, rowY[0] - ((variant == 1) ? 0 : ScreenConfig.itemHeight), 0);

			if(item > 4)
				graphics.drawImage((mode == 0) ? GameCanvas.ruDownImage : GameCanvas.ruUpImage, originX, rowY[0] - ScreenConfig.itemHeight, 0);
		}
		else
		{
			//menu
			if(item < 4)
				graphics.drawImage((mode == 0) ? GameCanvas.engDownImage : GameCanvas.engUpImage, originX, rowY[0], 0);

			if(item == 4)
				graphics.drawImage((mode == 0) ? GameCanvas.engDownImage : GameCanvas.engUpImage, originX, rowY[0] - ((variant == 1) ? 0 : ScreenConfig.itemHeight), 0);

			if(item > 4)
				graphics.drawImage((mode == 0) ? GameCanvas.engDownImage : GameCanvas.engUpImage, originX, rowY[0] - ScreenConfig.itemHeight, 0);
		}
	}

	public MenuScreen()
	{
		new Random(System.currentTimeMillis());

		language = ScreenConfig.language;
		variant = ScreenConfig.variant;

		graphics = GameCanvas.buffer.getGraphics();

		rowY = new int[7];

		originX = (ScreenConfig.screenWidth - ScreenConfig.itemWidth) / 2;
		// Places seven rows centred on the screen middle: with height 208 and itemHeight 20, 104 -
		// 60 - 10 = 34, so rows run 34..154 and end at 174.
		rowY[0] = ScreenConfig.screenHeight / 2 - ScreenConfig.itemHeight * 3 - ScreenConfig.itemHeight / 2;

		for(int i = 0; i < 6; i++)
		{
			rowY[i + 1] = rowY[i] + ScreenConfig.itemHeight;
		}

		GameCanvas.instance.scrollTiles();
	}
	
	public final void showSplash(int page)
	{
		GameCanvas.instance.fillTiles();	
		
		int positionX = 0;
		int positionY = 0;

		Image image = null;
		
		try
		{
			if(page == 0)
			{
				image = Image.createImage((ScreenConfig.language == 0) ? "/hr.png" : "/he.png");
			}
			else
			{
				image = Image.createImage((ScreenConfig.language == 0) ? "/ar.png" : "/ae.png");
			}
			
			positionX = (ScreenConfig.screenWidth - image.getWidth()) / 2;
			positionY = (ScreenConfig.screenHeight - image.getHeight()) / 2;
			
			// drawItem leaves a one-row clip on this shared Graphics, so it is widened to the full
			// screen before the page image is drawn.
			graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
			graphics.drawImage(image, positionX, positionY, 0);
			
			flush();
		}
		catch(Exception e)
		{		
		}

		long time;

		long expectedScrollTime = System.currentTimeMillis() + 3000;

		while(!GameCanvas.firePressed)
		{
			GameCanvas.instance.delay(20);
			// Every 3000 ms the tiles change and the page image is drawn again on top.
			if((time = System.currentTimeMillis()) > expectedScrollTime)
			{
				expectedScrollTime = time + 3000;
				GameCanvas.instance.scrollTiles();
				GameCanvas.instance.fillTiles();

				graphics.drawImage(image, positionX, positionY, 0);
				flush();
			}
		}

		// Repaints the tiles over the page image so the menu starts again on a clean background.
		GameCanvas.instance.fillTiles();	
		GameCanvas.firePressed = false;
		
		System.gc();
	}

	public final int runMenu()
	{
		long time;

		long expectedScrollTime = System.currentTimeMillis() + 3000;
				
		// Stale presses from an earlier screen are discarded so they cannot pick an item at once.
		GameCanvas.firePressed = false;
		GameCanvas.upPressed = false;
		GameCanvas.downPressed = false;
		
		GameCanvas.instance.fillTiles();

		int selected = 0;
		int updateScreen = 1;
		
		boolean stop = false;

		while(!stop)
		{
			GameCanvas.instance.delay(20);
			if((time = System.currentTimeMillis()) > expectedScrollTime)
			{
				expectedScrollTime = time + 3000;
				GameCanvas.instance.scrollTiles();
				GameCanvas.instance.fillTiles();
				updateScreen = 1;
			}
			
			if(GameCanvas.upPressed)
			{
				// Up from row 0 wraps to row 6 and down from row 6 wraps to row 0.
				if(selected == 0)
				{
					selected = 6;
				}
				else
				{
					selected--;
				}
				
				updateScreen = 1;
				GameCanvas.upPressed = false;
			}
			
			if(GameCanvas.downPressed)
			{
				if(selected == 6)
				{
					selected = 0;
				}
				else
				{
					selected++;
				}
				
				updateScreen = 1;
				GameCanvas.downPressed = false;
			}

			if(GameCanvas.firePressed)
			{
				if(selected == 2)
				{
					GameCanvas.firePressed = false;
					showSplash(0);
				}
			
				if(selected == 3)
				{
					GameCanvas.firePressed = false;
					showSplash(1);
				}
			
				if(selected == 4)
				{
					// Toggling by 1 - value flips between 0 and 1, and the shared setting is
					// updated so later screens see it.
					variant = 1 - variant;
					ScreenConfig.variant = variant;

					GameCanvas.instance.fillTiles();	
					GameCanvas.instance.delay(20);
				}
			
				if(selected == 5)
				{
					language = 1 - language;
					ScreenConfig.language = language;

					GameCanvas.instance.fillTiles();			
				}
				
				updateScreen = 1;
				
				// Only rows 0, 1 and 6 end the menu; the other rows act and keep it open.
				if(selected == 6 || selected == 1 || selected == 0)
				{
					stop = true;
				}
				
				GameCanvas.firePressed = false;
			}
			
			if(updateScreen != 0)
			{
				for(int i = 0; i < 7; i++)
				{
					if(selected == i)
					{
						drawItem(i, 1);									
					}
					else
					{
						drawItem(i, 0);
					}
				}
				
				flush();
				updateScreen = 0;
			}
			
			GameCanvas.instance.delay(20);
		}

		return selected;
	}

	public final void flush()
	{
		GameCanvas.instance.repaint();
		// serviceRepaints waits until the buffer has been painted, so each change is shown before
		// polling resumes.
		GameCanvas.instance.serviceRepaints();
	}
}
