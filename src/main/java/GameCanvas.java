/*
 * Main canvas and game driver, painting an off-screen buffer that the menu and other screens draw
 * into. The constructor loads the shared images and derives tile and menu-item sizes. run measures
 * the screen, builds the buffer, computes the tile grid and language, then runGame shows the
 * splash and loops between the menu and game sessions until exit. Key events only set static
 * flags, which the polling loops elsewhere read and clear, so input is shared state rather than
 * callbacks.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable
{
	public static GameCanvas instance;

	public static Image buffer;

	public static Image engUpImage;
	public static Image engDownImage; 
	public static Image ruUpImage; 
	public static Image ruDownImage; 

	public static Image tilesImage; 
	public static Image backgroundImage; 
	public static Image tileTopImage; 
	public static Image tileImage; 

	public Random random = new Random(System.currentTimeMillis());

	public static int lastKey = 0;
	public static int lastAction = 0;

	public static boolean firePressed = false;
	public static boolean upPressed = false;
	public static boolean downPressed = false;

	public GameCanvas()
	{
		instance = this;
		
		try 
		{
			engUpImage = Image.createImage("/enge.png");
			engDownImage = Image.createImage("/engd.png");
			ruUpImage = Image.createImage("/ruse.png");
			ruDownImage = Image.createImage("/rusd.png");
			tilesImage = Image.createImage("/tiles.png");
			backgroundImage = Image.createImage("/bg.png");
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}

		// The tile sheet holds two columns of square tiles, so its half width is the tile size.
		ScreenConfig.tileSize = tilesImage.getWidth() / 2;

		tileImage = Image.createImage(ScreenConfig.tileSize, ScreenConfig.tileSize);
		tileTopImage = Image.createImage(ScreenConfig.tileSize, ScreenConfig.tileSize);

		// The menu sheet stacks nine item rows of equal height.
		ScreenConfig.itemHeight = engUpImage.getHeight() / 9;
		ScreenConfig.itemWidth = engUpImage.getWidth();
	}

	public final void paint(Graphics graphics)
	{
		// buffer stays null until run creates it, so early paints draw nothing.
		if(buffer != null)
		{
			graphics.drawImage(buffer, 0, 0, 0);
		}
	}

	public final int getLastKey()
	{
		return lastKey;
	}

	public final int getLastAction()
	{
		return lastAction;
	}

	public final void keyPressed(int key)
	{
		lastKey = key;
		lastAction = getGameAction(key);

		// These flags stay set until a polling loop clears them; keyReleased does not reset them.
		if(lastAction == FIRE)
		{
			firePressed = true;
		}


		if(lastAction == UP)
		{
			upPressed = true;
		}

		if(lastAction == DOWN)
		{
			downPressed = true;
		}
	}

	public final void keyReleased(int key)
	{
		lastKey = 0;
		lastAction = 0;
	}

	/**
	 * Repeats update lastKey and lastAction but set no flags, so holding a key does not keep
	 * moving a menu selection.
	 */
	public final void keyRepeated(int key)
	{
		lastKey = key;
		lastAction = getGameAction(key);
	}

	public final void run()
	{
		repaint();
		
		try 
		{
			// The pause comes before getWidth and getHeight are read, after the canvas has been
			// shown.
			Thread.sleep(500);
		}
		catch(Exception e) 
		{
		}

		ScreenConfig.screenWidth = getWidth();
		ScreenConfig.screenHeight = getHeight();

		buffer = Image.createImage(ScreenConfig.screenWidth, ScreenConfig.screenHeight);

		// With non-negative sizes the remainder is never below zero, so rows is always quotient +
		// 1; e.g. height 208 and tile 16 give 13 + 1 = 14 rows.
		ScreenConfig.rows = (ScreenConfig.screenHeight % ScreenConfig.tileSize < 0) ? (ScreenConfig.screenHeight / ScreenConfig.tileSize) : (ScreenConfig.screenHeight / ScreenConfig.tileSize + 1);
		ScreenConfig.columns = (ScreenConfig.screenWidth % ScreenConfig.tileSize < 0) ? (ScreenConfig.screenWidth / ScreenConfig.tileSize) : (ScreenConfig.screenWidth / ScreenConfig.tileSize + 1);
		
		// When the grid is wider or taller than the screen the offset is negative; 14 rows of 16
		// over 208 pixels give (208 - 224) / 2 = -8, centring the overhang on both edges.
		ScreenConfig.offsetX = (ScreenConfig.screenWidth - ScreenConfig.columns * ScreenConfig.tileSize) / 2;
		ScreenConfig.offsetY = (ScreenConfig.screenHeight - ScreenConfig.rows * ScreenConfig.tileSize) / 2;

		// Any locale containing "ru" selects language 0, which draws the ru images; every other
		// locale, or none, selects 1.
		String locale = System.getProperty("microedition.locale");

		if(locale != null && locale.indexOf("ru") != -1)
		{
			ScreenConfig.language = 0;
		}
		else 
		{
			ScreenConfig.language = 1;
		}
		
		runGame();
	}

	public final void fillTiles()
	{
		Graphics screen = buffer.getGraphics();

		screen.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

		for(int i = 0; i < ScreenConfig.columns; i++)
		{
			for(int j = 0; j < ScreenConfig.rows; j++)
			{
				// Cells on the outer ring of the grid use the border tile and all inner cells use
				// the plain tile.
				if(i == 0 || j == 0 || i == ScreenConfig.columns - 1 || j == ScreenConfig.rows - 1)
				{
					screen.drawImage(tileTopImage, i * ScreenConfig.tileSize + ScreenConfig.offsetX, j * ScreenConfig.tileSize + ScreenConfig.offsetY, 0);
				}
				else
				{
					screen.drawImage(tileImage, i * ScreenConfig.tileSize + ScreenConfig.offsetX, j * ScreenConfig.tileSize + ScreenConfig.offsetY, 0);
				}
			}
		}
	}

	public final void runGame()
	{
		SplashCanvas splashCanvas = new SplashCanvas();
		
		Contriver.self.display.setCurrent(splashCanvas);
		splashCanvas.showLogoAndWait();
		Contriver.self.display.setCurrent(this);		

		System.gc();

		GameScreen gameScreen;

		boolean stop = false;
		
		int menuResult;
		
		while(!stop)
		{						
			// Results 0 and 1 both start a session, with 1 passed as true; 6 ends the loop and any
			// other result redisplays the menu.
			if((menuResult = new MenuScreen().runMenu()) == 0 || menuResult == 1)
	 		{		
				showLoading();
				
				System.gc();
				gameScreen = new GameScreen();
				gameScreen.runGame(menuResult == 1);
				System.gc();
 			}

			if(menuResult == 6)
			{
				stop = true;
			}
		}
		
		Contriver.self.destroyApp(true);
	}

	public final void delay(int delay)
	{
		try 
		{
			// The fixed 10 ms sleep yields the CPU; the busy-wait then adds the requested delay,
			// so delay(20) takes about 30 ms.
			Thread.sleep(10);
		}
		catch(Exception e) 
		{
		}

		long time = System.currentTimeMillis();
		long endTime = time + delay;

		while(time < endTime)
		{
			time = System.currentTimeMillis();
		}
	}

	public final int randomOffset()
	{
		int result = random.nextInt();
		result %= 5;

		// nextInt() % 5 lies in -4..4, so the absolute value is 0..4; e.g. -7 % 5 = -2 becomes 2.
		return result < 0 ? -result : result;
	}

	public final void scrollTiles()
	{
		int offset = randomOffset();

		Graphics tilesGraphics = tileTopImage.getGraphics();
		// Copies the cell at column 0, row offset of the tile sheet into tileTopImage; the next
		// draw copies column 1 into tileImage, so the sheet needs at least five rows of cells.
		tilesGraphics.drawImage(tilesImage, 0, -(offset * ScreenConfig.tileSize), 0);

		tilesGraphics = tileImage.getGraphics();
		tilesGraphics.drawImage(tilesImage, -(ScreenConfig.tileSize), -(offset * ScreenConfig.tileSize), 0);

		System.gc();
	}
	
	public final void drawBackground()
	{
		Graphics screen = buffer.getGraphics();
		screen.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

		//background
		for(int i = 0; i < ScreenConfig.screenWidth / ScreenConfig.tileSize + 1; i++)
		{
			for(int j = 0; j < ScreenConfig.screenHeight / ScreenConfig.tileSize + 1; j++)
			{
				screen.drawImage(backgroundImage, i * ScreenConfig.tileSize, j * ScreenConfig.tileSize, 0);
			}
		}
	}

	public final void showLoading()
	{
		Image msgImage = null;
		
		Graphics screen = buffer.getGraphics();
		
		try
		{
			// If the image fails to load, the screen is left unchanged.
			msgImage = Image.createImage((ScreenConfig.language == 0) ? "/loadr.png" : "/loade.png");
			int positionX = (ScreenConfig.screenWidth - msgImage.getWidth()) / 2;
			int positionY = (ScreenConfig.screenHeight - msgImage.getHeight()) / 2;

			drawBackground();
			screen.drawImage(msgImage, positionX, positionY, 0);

			// repaint only queues a paint, so the loading screen may appear after the caller moves
			// on.
			repaint();
		}
		catch(Exception e)
		{			
		}
		
		System.gc();	
	}

	public final void showMessageAndWait()
	{
		// Clearing first means an earlier press cannot dismiss the message before it is seen.
		firePressed = false;

		Image msgImage = null;
		
		Graphics screen = buffer.getGraphics();
		
		try
		{
			msgImage = Image.createImage((ScreenConfig.language == 0) ? "/lcrus.png" : "/lceng.png");
			int positionX = (ScreenConfig.screenWidth - msgImage.getWidth()) / 2;
			int positionY = (ScreenConfig.screenHeight - msgImage.getHeight()) / 2;

			drawBackground();
			screen.drawImage(msgImage, positionX, positionY, 0);

			repaint();
		}
		catch(Exception e)
		{			
		}
		
		while(!firePressed)
		{
			instance.delay(50);
		}
		
		// Clearing again stops the same press from also triggering the next screen's loop.
		firePressed = false;
			
		System.gc();	
	}
}
