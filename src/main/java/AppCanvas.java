/*
 * Draws the application's screens and forwards key and pointer events to InputHandler. paint
 * clears to grey, then, once Apps.initialized is set, draws the current Screen shifted sideways by
 * a Throttle offset. While Throttle.isStunned() holds, it draws the previous screen first. It then
 * draws the soft keys unshifted, followed by any list overlay. sizeChanged keeps the static
 * canvasWidth and canvasHeight that the static drawing helpers and other classes read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AppCanvas extends Canvas
{
	public static final int[] softKeyLeft = {
			-6
	};
	public static final int[] softKeyRight = {
			-7
	};
	public static int canvasWidth = 0;
	public static int canvasHeight = 0;
	/**
	 * Horizontal shift for the layer being painted; paint ends every pass with it at 0.
	 */
	public static int scrollOffset = 0;
	// volatile: MainLoopThread spins on it while the canvas is hidden, so it must see showNotify.
	public static volatile boolean paused = false;
	public static StringBuffer logBuffer = new StringBuffer();

	public void paint(Graphics g)
	{
		drawFilledRect(g, 0, 0, canvasWidth, canvasHeight, 13421772);
		if (Apps.initialized)
		{
			scrollOffset = 0;
			if (Throttle.isStunned())
			{
				scrollOffset = Throttle.computeBaseOffset();
				g.translate(scrollOffset, 0);
				Screen.previousScreen().draw(g);
				g.translate(-scrollOffset, 0);

				// While stunned, the previous screen uses the base offset and the current one uses
				// computeOffset, so both are drawn shifted in one frame.
				scrollOffset = Throttle.computeOffset();
			}
			g.translate(scrollOffset, 0);
			Screen s = Screen.currentScreen();
			s.draw(g);
			g.translate(-scrollOffset, 0);

			scrollOffset = 0;
			ClipRegion.clipToScreen(g);
			s.drawSoftKeys(g);
			if ((s.kind == 2) && (s.listPanel.hasOverlay()))
			{
				scrollOffset = Throttle.computeOffset();
				g.translate(scrollOffset, 0);
				ClipRegion.clipToScreen(g);
				Screen.drawBackground(g, true);
				g.translate(-scrollOffset, 0);
			}
			scrollOffset = 0;
		}
		else
		{
			Screen.drawSplash(g);
		}
	}

	public void showNotify()
	{
		paused = false;
		Apps.log("showNotify");
	}

	public void hideNotify()
	{
		paused = true;
		Apps.log("hideNotify");
	}

	public void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
			default:
				if (Apps.initialized)
				{
					// MIDP game actions UP (1), LEFT (2), RIGHT (5), DOWN (6) and FIRE (8) go
					// through as presses; other keys are only checked against the soft key codes.
					switch (getGameAction(keyCode))
					{
						case 1:
						case 2:
						case 5:
						case 6:
						case 8:
							InputHandler.onGameAction(true, getGameAction(keyCode));
							break;
						default:
							if (Utils.containsInt(softKeyLeft, keyCode))
							{
								InputHandler.onSoftKey(true);
							}
							else if (Utils.containsInt(softKeyRight, keyCode))
							{
								InputHandler.onSoftKey(false);
							}
							break;
					}
				}
		}
	}

	public void keyReleased(int keyCode)
	{
		if (Apps.initialized)
		{
			// Soft keys send no release, so InputHandler sees only presses for them.
			switch (getGameAction(keyCode))
			{
				case 1:
				case 2:
				case 5:
				case 6:
				case 8:
					InputHandler.onGameAction(false, getGameAction(keyCode));
					break;
				default:
			}
		}
	}

	public void keyRepeated(int i)
	{
	}

	public static void fillVerticalGradient(Graphics g, int x, int y, int w, int h, int rgbStart, int rgbEnd)
	{
		// Each row i moves every channel i/h of the way from start to end using integer division,
		// e.g. h = 4 and red 0x00 to 0xFF give row 2 red 0x7F. The last row stops short of rgbEnd,
		// and each line covers x to x + w inclusive.
		for (int i = 0; i < h; i ++)
		{
			// interpolate each channel separately from rgbStart to rgbEnd
			int r = (rgbStart & 0xFF0000) + (((rgbEnd & 0xFF0000) - (rgbStart & 0xFF0000) >> 16) * i / h << 16);
			int g2 = (rgbStart & 0xFF00) + (((rgbEnd & 0xFF00) - (rgbStart & 0xFF00) >> 8) * i / h << 8);
			int b = (rgbStart & 0xFF) + (((rgbEnd & 0xFF) - (rgbStart & 0xFF) >> 0) * i / h << 0);
			drawColoredLine(g, x, y + i, x + w, y + i, r + g2 + b);
		}
	}

	public static void drawFilledRect(Graphics g, int x, int y, int w, int h, int rgb)
	{
		drawBorderedRect(g, x, y, w, h, rgb, rgb);
	}

	public static void drawBorderedRect(Graphics g, int x, int y, int w, int h, int rgbOutline, int rgbFill)
	{
		g.setColor(rgbOutline);
		g.fillRect(x, y, w, h);

		g.setColor(rgbFill);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
	}

	public static void drawColoredLine(Graphics g, int x1, int y1, int x2, int y2, int rgb)
	{
		g.setColor(rgb);
		g.drawLine(x1, y1, x2, y2);
	}

	public static void drawRatingStars(Graphics g, int x, int y, int rating, boolean ratingAvailable, boolean isTop)
	{
		drawRatingStarsScaled(g, x, y, rating, 10, ratingAvailable, isTop);
	}

	private static void drawRatingStarsScaled(Graphics g, int x, int y, int rating, int maxRating, boolean enabled, boolean orange)
	{
		Image starOn = orange ? Icons.getIcon(37) : enabled ? Icons.getIcon(34) : Icons.getIcon(35);
		Image starOff = orange ? Icons.getIcon(38) : enabled ? Icons.getIcon(33) : Icons.getIcon(36);
		// rating counts tenths of a star out of five. rating / maxRating stars are full, and a
		// remainder of 5 or more tenths draws a half star, e.g. rating 35 gives three full stars
		// and, at i = 3, 10*35/10 - 30 = 5, a half.
		for (int i = 0; i < 5; i ++)
		{
			Icons.drawIcon(g, starOff, x + i * starOff.getWidth(), y, 0);
			if ((maxRating > 0) && (i < rating / maxRating))
			{
				Icons.drawIcon(g, starOn, x + i * starOn.getWidth(), y, 0);
			}
			else if (10 * rating / maxRating - i * 10 >= 5)
			{
				// half star: draw the filled image clipped to its left half
				int[] save = ClipRegion.getClipBounds();
				ClipRegion.intersectClipRect(g, x + i * starOn.getWidth(), 0, starOn.getWidth() / 2, canvasHeight);
				Icons.drawIcon(g, starOn, x + i * starOn.getWidth(), y, 0);
				ClipRegion.setClipRect(g, save[0], save[1], save[2], save[3]);
			}
		}
	}

	public void sizeChanged(int w, int h)
	{
		// Without initialization, without screens, or without a real size change, only a repaint
		// happens; otherwise the size is stored before Layout.update and each screen entry is
		// rebuilt.
		if ((!Apps.initialized) || (Screen.screens == null) || ((w == canvasWidth) && (h == canvasHeight)))
		{
			repaintScreen();
			return;
		}
		Apps.logInfo("size changed is performed! New dimensions are");
		Apps.logInt(w);
		Apps.logInt(h);
		canvasWidth = w;
		canvasHeight = h;
		Layout.update();
		for (int k = 0; k < Screen.screens.length; k ++)
		{
			ScreenUpdater.rebuildEntry(k);
		}

		repaintScreen();
	}

	public static final void repaintScreen()
	{
		// serviceRepaints blocks until the queued paint has run, so the frame is drawn on return.
		Apps.canvas.repaint();
		Apps.canvas.serviceRepaints();
	}

	public final void pointerDragged(int x, int y)
	{
		InputHandler.onPointerDragged(x, y);
	}

	public final void pointerPressed(int x, int y)
	{
		InputHandler.onPointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y)
	{
		InputHandler.onPointerReleased(x, y);
	}
}
