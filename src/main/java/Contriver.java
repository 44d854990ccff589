/*
 * MIDlet entry point: the first start builds the game canvas, shows it and runs it on its own
 * thread; a resume after pause only marks the state active.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Contriver extends MIDlet 
{
	public static Contriver self;
	public int state = 0;
	
	public Display display = Display.getDisplay(this);

	public GameCanvas gameCanvas;
	public Thread gameThread;

	public final void startApp()
	{
		// pauseApp sets state to 2, so a resume skips this block and keeps the running canvas and
		// thread.
		if(state != 2)
		{		
			self = this;

			gameCanvas = new GameCanvas();
			gameThread = new Thread(gameCanvas);
	
			display.setCurrent(gameCanvas);
	
			gameThread.start();
		}

		state = 1;
	}

	public final void pauseApp()
	{
		this.notifyPaused();
		state = 2;
	}

	public final void destroyApp(boolean flag)
	{
		this.notifyDestroyed();
	}
}
