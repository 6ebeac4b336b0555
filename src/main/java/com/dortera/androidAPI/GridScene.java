package com.dortera.androidAPI;

import javax.microedition.a.ImageLoader;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.Scene;

final class GridScene extends Scene {
	final Gamesy game;

	Point touchPoint = new Point(100,100);
	
	public GridScene(Gamesy g) {
		super();
		game = g;
		
		g.testImage=ImageLoader.load("test2.png", "res");
	}

	@Override
	public final void paint(Graphics canvas) {

		canvas.clear();

		canvas.drawLine(0, screenHeight / 2, screenWidth, screenHeight / 2);
		canvas.drawLine(screenWidth / 2, 0, screenWidth / 2, screenHeight);

		// The third vertical line sits RADI to the right of the centre line; if screenWidth were 854, X =
		// 427 + 200 = 627.
		final int RADI = 200;
		final int X = screenWidth / 2 + RADI;
		canvas.drawLine(X, 0, X, screenHeight);
	}
 

 
}
