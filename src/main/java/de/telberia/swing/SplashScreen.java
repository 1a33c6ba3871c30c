package de.telberia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JWindow;

/**
 * This class represents a splash screen with an image. The
 * constructor of the class needs a String pointing to an image
 * on the file system, an URL to an image or an image object.
 *<p>
 * For displaying the screen you can use the method <code>show</code>
 * and <code>hide</code> which can be called from another threads.
 * The method <code>show</code> has two parameters: <em>msec</em>
 * and <em>async</em>. The parameter <em>msec</em> defines
 * how long (time in milliseconds) the splash screen should stay
 * visible. In asynchronous mode a value of 0 means the screen is only
 * hidden by a call of the method <code>hide()</code>. The parameter
 * <em>async</em> defines whether the call to the method should be
 * asynchron or synchron.
 */
public class SplashScreen
extends	JWindow
{
	private Image image;
	private Dimension size;

	/**
	 * Test method
	 */
	public static void main(String[] args)
	{
		SplashScreen screen = new SplashScreen(Toolkit.getDefaultToolkit().createImage("x:/logo.gif"));
		screen.centerMe();
		screen.show(10000, true);
	}

	public SplashScreen(String imageLocation)
	{
		this(Toolkit.getDefaultToolkit().createImage(imageLocation));
	}

	public SplashScreen(URL imageLocation)
	{
		this(Toolkit.getDefaultToolkit().createImage(imageLocation));
	}

	public SplashScreen(Image splashImage)
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new ImageComponent(splashImage), BorderLayout.CENTER);
		// ImageComponent has waited for the image, so its width and height are known here.
		setSize(splashImage.getWidth(this), splashImage.getHeight(this));
	}

	public void centerMe()
	{
		SwingToolKit.center(this);
	}

	/**
	 * Async shows the window and waits on another thread; msec 0 there waits until the window is
	 * hidden. Sync blocks the caller for msec, and 0 disposes at once.
	 */
	public void show(final int msec, final boolean async)
	{
		if (async) {
			new Thread() {
				public void run() {
					SplashScreen.this.show();
					// wait needs the monitor. setVisible(false) notifies under the same monitor,
					// which ends the wait early.
					synchronized (SplashScreen.this) {
						try {
							if (SplashScreen.this.isVisible()) {
								SplashScreen.this.wait(msec);
							}
						}
						catch (InterruptedException exc) {}
					}
					SplashScreen.this.dispose();
				}
			}.start();
		}
		else {
			show();
			try {
				Thread.sleep(msec);
			}
			catch (InterruptedException exc) {}
			dispose();
		}
	}

	/**
	 * Hiding wakes a waiting async thread so it disposes without waiting out the remaining time.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!visible) {
			synchronized (this) {
				notify();
			}
		}
	}
}
