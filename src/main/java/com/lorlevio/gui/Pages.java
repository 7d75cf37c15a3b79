/*
 * Spreads printed items over a growing list of Page objects; addLine and requireLines take the
 * caller's y, switch to the next page at originY when bottomY would be passed, and return the y to
 * continue from.
 */
package com.lorlevio.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class Pages {

private double bottomY = 0.0;

private double originY = 0.0;

private int pageIndex = 0;

private FontMetrics fm = null;

Vector<Page> pages = new Vector<Page>();

public Pages(double oriY, double bY, FontMetrics fm){
	bottomY = bY;
	originY = oriY;
	this.fm = fm;
}

public void setOriginY(double oriY){
	originY = oriY;
}

/**
 * Strings take one font-metrics line height, a PrintBox its own height and any other object zero;
 * y moves down only when next is true.
 */
public double addLine(double x, double y, Font font, Object o, boolean next){
	double heightAdd = 0.0;
	
	if( o instanceof String )
		heightAdd = fm.getHeight();
	else if( o instanceof PrintBox )
		heightAdd = ((PrintBox)o).getHeight();
	
	if( y+heightAdd > bottomY ){ 
		// auf die nächste Seite
		y = originY;
		pageIndex++;
	}
	
	// A page is created only when the first item lands on it.
	if( pages.size() == pageIndex ){
		pages.addElement(new Page());
	}
	
	pages.elementAt(pageIndex).addLine(x, y, font, o);
	
	if( next )
		y += heightAdd;

  return y;
}

public Page getPage(int i){
	if( i >= 0 && i < pages.size() )
		return pages.elementAt(i);
	
	return null;
}

public int pages(){
	return pages.size();
}

public double requireLines(int lines, double startY){
	if( startY+lines*fm.getHeight() > bottomY ){ 
		// auf die nächste Seite
		pageIndex++;
		return originY;
	}
	
	return startY;
}

}
