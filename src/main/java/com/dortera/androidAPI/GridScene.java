package com.dortera.androidAPI;

import javax.microedition.a.ImageLoader;
import javax.microedition.b.Graphics;
import javax.microedition.b.Point;
import javax.microedition.b.s;

final class GridScene extends s {
	final Gamesy game;

	Point touchPoint = new Point(100,100);
	
	public GridScene(Gamesy g) {
		super();
		game = g;
		
		g.testImage=ImageLoader.load("test2.png", "res");
	}

	@Override
	public final void a(Graphics canvas) {

		canvas.clear();

		canvas.drawLine(0, bj / 2, bi, bj / 2);
		canvas.drawLine(bi / 2, 0, bi / 2, bj);

		// The third vertical line sits RADI to the right of the centre line; if bi were 854, X =
		// 427 + 200 = 627.
		final int RADI = 200;
		final int X = bi / 2 + RADI;
		canvas.drawLine(X, 0, X, bj);
	}
 

 
}
