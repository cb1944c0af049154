/*
 * Mutable integer pair. difference returns a new point a minus b; for example, (5,7) minus (2,3)
 * is (3,4).
 */
package com.quaririo.floatview;

public final class Point {
	public int posX = 0;
	public int posY = 0;
	
	public Point(){
		
	}
	
	public Point(int x, int y){
		posX = x;
		posY = y;
	}
	
	public static Point difference(Point a, Point b){
		Point c = new Point();
		c.posX = a.posX - b.posX;
		c.posY = a.posY - b.posY;
		return c;
	}

}
