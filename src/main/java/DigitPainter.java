/*
 * Draws a non-negative integer as two or three fixed-size digit cells taken from one vertical
 * strip image. Each digit gets its own clip rectangle. The strip is drawn twice inside that clip:
 * first at the cell's own position, then shifted up so the row for that digit shows through.
 * Callers set value before each drawNumber call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitPainter 
{
	public Image digitsImage;
	
	public int value = 0;
	public int digitCount = 2;
	
	public int digitHeight = 12;
	public int digitWidth = 12;
		
	public DigitPainter(boolean twoDigits)
	{
		// true gives two digit cells and false gives three; drawNumber branches on this count.
		digitCount = (twoDigits) ? 2 : 3;
		
		try
		{					
			// A failed load leaves digitsImage null and is only logged.
			digitsImage = Image.createImage("/dgts.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}			
	}
	
	public final void drawNumber(Graphics graphics, int positionX, int positionY)
	{
		if(digitCount == 2)
		{
			int ten = value / 10;
			int one = value % 10;
		
			//ten
			graphics.setClip(positionX, positionY, digitWidth, digitHeight);
			graphics.drawImage(digitsImage, positionX, positionY, 0);
			// The strip is shifted up by (digit + 1) cells, so digit d shows strip row d + 1; for
			// value 47, ten = 4 and the strip moves up 5 * 12 = 60 pixels.
			graphics.drawImage(digitsImage, positionX, positionY - digitHeight * (ten + 1), 0);
		
			//one
			graphics.setClip(positionX + digitWidth, positionY, digitWidth, digitHeight);
			graphics.drawImage(digitsImage, positionX + digitWidth, positionY, 0);
			graphics.drawImage(digitsImage, positionX + digitWidth, positionY - digitHeight * (one + 1), 0);
		}
		else
		{
			int ten, hundreds, one;

			hundreds = value / 100;
			// Subtracting the hundreds first keeps the tens digit in 0..9, e.g. 305 gives hundreds
			// 3, ten (305 - 300) / 10 = 0, one 5.
			ten = (value - hundreds * 100) / 10;
			one = value % 10;
						
			//hundreds
			graphics.setClip(positionX, positionY, digitWidth, digitHeight);
			graphics.drawImage(digitsImage, positionX, positionY, 0);
			graphics.drawImage(digitsImage, positionX, positionY - digitHeight * (hundreds + 1), 0);

			//ten
			graphics.setClip(positionX + digitWidth, positionY, digitWidth, digitHeight);
			graphics.drawImage(digitsImage, positionX + digitWidth, positionY, 0);
			graphics.drawImage(digitsImage, positionX + digitWidth, positionY - digitHeight * (ten + 1), 0);
		
			//one
			graphics.setClip(positionX + digitWidth * 2, positionY, digitWidth, digitHeight);
			graphics.drawImage(digitsImage, positionX + digitWidth * 2, positionY, 0);
			graphics.drawImage(digitsImage, positionX + digitWidth * 2, positionY - digitHeight * (one + 1), 0);
		}
	}
}
