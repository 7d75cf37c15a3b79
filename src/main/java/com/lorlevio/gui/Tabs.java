/*
 * Holds column positions as shares of a total width that starts at x: getTabX1 and getTabX2 give a
 * column's left and right edges, and getLines word-wraps text to fit one column less a 2-unit
 * inset on each side.
 */
package com.lorlevio.gui;

import java.awt.FontMetrics;
import java.util.Vector;

public class Tabs {
	
	final int INSET = 2;

	private Vector<Double> tabs = new Vector<Double>();
	
	private double width = 0.0;
	private double x = 0.0;
	
	/**
	 * Every share starts at 0, so each column has zero width until setTab gives it a share.
	 */
	public Tabs(int tabCount){
		for(int i=0; i < tabCount; i++)
			tabs.addElement(new Double(0.0));
	}
	
	public void setWidth(double w){
		width = w;
	}
	
	public double getWidth(){
		return width;
	}
	
	public void setX(double X){
		x = X;
	}
	
	public void setTab(int i, double p){
		tabs.setElementAt(new Double(p), i);
	}
	
	/**
	 * With x=10, width=200 and shares 0.3 and 0.5, getTabX1(1) is 10+60=70 and getTabX2(1) is
	 * 70+100=170; an index out of range returns x itself.
	 */
	public double getTabX1(int i){
		double tab = x;
		if( i >= 0 && i < tabs.size() )
			for(int j=0; j < i; j++)
				tab += width*tabs.elementAt(j).doubleValue();
		return tab;
	}
	
	public double getTabX2(int i){
		double tab = x;
		if( i >= 0 && i < tabs.size() )
			for(int j=0; j <= i; j++){
				tab += width*tabs.elementAt(j).doubleValue();
			}
		return tab;
	}
	
  /**
   * tabIndex must be a valid column; text wider than the cell is wrapped greedily at whitespace,
   * and a word wider than the cell keeps a line of its own.
   */
  public Vector<String> getLines(String aString, int tabIndex, FontMetrics fm){
  	double celWidth = width * tabs.elementAt(tabIndex).doubleValue();
  	celWidth -= INSET*2;

		// remove line breaks etc.
  	aString = aString.replaceAll("\\r", "");
  	aString = aString.replaceAll("\\n", " ");

		Vector<String> texts = new Vector<String>();

  	if( fm.stringWidth(aString) > celWidth ){
  		// mehrere zeilen	
  		String[] lines = aString.split("\\s");
  		
  		String nLine = "";
  		
  		for( String nPart : lines ){
  			if( nLine.length() == 0 ){
  				nLine = nPart;
  				continue;
  			}
  			
  			String additionalPart = nLine + " " + nPart;
  			
  			if( fm.stringWidth(additionalPart) > celWidth ){
  				// ansonsten passt der text nicht
  				// in zeile nehmen
  				texts.addElement(nLine);
  				// neue Zeile anfangen
  				nLine = nPart;
  			}
  			else
  				// kann kommen
  				// die nächste line soll vorbereitet werden
  				nLine = nLine + " " + nPart;
  		}
  		
  		if( nLine.trim().length() > 0 )
  			texts.addElement(nLine);
  	}
  	else{
  		texts.addElement(aString);
  	}

  	return texts;
  }

}
