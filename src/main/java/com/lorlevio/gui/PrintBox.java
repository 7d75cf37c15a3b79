/*
 * Lays out one table row of side-by-side text cells for printing, each column width being a share
 * of a row width that starts at x. Callers set cell texts and shares, then call setPrintContext so
 * the row height is measured from the tallest word-wrapped cell; printBoxRow then draws frames and
 * text and returns the y below the row. Pages reads getHeight to decide page breaks, so the print
 * context must be set before a box is added there.
 */
package com.lorlevio.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

public class PrintBox {
	
	final int INSET = 4;

	double x = 0.0;
	
	double boxWidth = 0.0;
	
	Vector<Double> boxWidths = new Vector<Double>();
	
	Graphics2D g2d = null;
  FontMetrics fm = null;
  Font font = null;
	
	Vector<String> boxTexts = new Vector<String>();

	int sizeLines = 1;
	
	boolean frameEmptyBoxes = false;
	
	/**
	 * bWidth is the right edge, so the row width is bWidth minus x; for example x=50, bWidth=550,
	 * cols=4 gives a width of 500 and 125 per column.
	 */
	public PrintBox( double x, double bWidth, int cols ){
		// jede Spalte bekommt anfangs den gleichen Anteil der Gesamtbreite
		// cols = anzahl der boxen
		this.x = x;
		boxWidth = bWidth-x;
		for(int i=0; i < cols; i++){
			boxWidths.addElement(new Double(1.0/cols));
			boxTexts.addElement("");
		}
	}
	
	/**
	 * The width list is the same Vector object as pb's, so a later setBoxWidth on either box
	 * changes both; texts start blank, and the print context and frame flag are not taken over.
	 */
	public PrintBox(PrintBox pb){
		boxWidths = pb.getBoxWidths();
		boxWidth = pb.getBoxWidth();
		for(int i=0; i < boxWidths.size(); i++)
			boxTexts.addElement("");
		x = pb.getx();
	}
	
	private double getx(){
		return x;
	}
	
	private double getBoxWidth(){
		return boxWidth;
	}
	
	private Vector<Double> getBoxWidths(){
		return boxWidths;
	}
	
	public int getCols(){
		return boxWidths.size();
	}
	
	public boolean isFrameEmptyBoxes(){
		return frameEmptyBoxes;
	}

	public void setFrameEmptyBoxes(boolean frameEmptyBoxes) {
		this.frameEmptyBoxes = frameEmptyBoxes;
	}

	public void clearRows(){
		boxTexts.removeAllElements();
		for(int i=0; i < boxWidths.size();i++)
			boxTexts.addElement("");
	}
	
	/**
	 * Shares are not rebalanced, so after this call they may no longer add up to 1.
	 */
	public void setBoxWidth(int index, double percent){
		// percent is the share of the total box width, below 1
		if( index >= 0 && index < boxWidths.size() && percent < 1.0){
				boxWidths.setElementAt(new Double(percent), index);
		}
	}
	
	public void setBoxRow(int index, String rowText){
		if( index >= 0 && index < boxWidths.size() ){
			boxTexts.setElementAt(rowText, index);
		}
	}
	
	/**
	 * Must run before printBoxRow or getHeight, since both need fm; sizeLines becomes the highest
	 * wrapped line count over all cells.
	 */
	public void setPrintContext( Graphics2D g2d, FontMetrics fm, Font font ){

		this.g2d = g2d;
		this.fm  = fm;
		this.font  = font;
		
		sizeLines = 1;
		
		if( boxTexts.size() > 0 ){
			for(int i=0; i < boxTexts.size(); i++)
				if( sizeLines < getSizeLines(boxTexts.elementAt(i),i) )
					sizeLines = getSizeLines(boxTexts.elementAt(i),i);
		}
	}
	
	public double printBoxRow( double printY, boolean boxFrame ){
		frameEmptyBoxes = boxFrame;
		return printBoxRow(printY);
	}
	
	/**
	 * A frame is drawn for each non-empty cell, or for every cell when frameEmptyBoxes is set.
	 * Nothing is drawn unless g2d, fm and font are all set.
	 */
	public double printBoxRow( double printY ){
		double y = printY;
		
		if( g2d != null && fm != null && font != null ){
			for(int i=0; i < boxWidths.size(); i++){
				if( boxTexts.elementAt(i).length() > 0 || frameEmptyBoxes ){
					Rectangle2D.Double r = new Rectangle2D.Double();
	
					r.x = getX(i);
					r.y = printY;
					r.width = getWidth(i);
					r.height = getHeight();
					
					g2d.setPaint(Color.gray);
					g2d.draw(r);
				}

				// text malen
				
				double x = getX(i)+INSET;
				// y restarts for each column, so every cell begins 2 units under the row top and
				// each wrapped line's baseline sits one font height lower.
				y = printY + 2;
				
				Vector<String> textLines = getLines(boxTexts.elementAt(i),i);
				
				Iterator<String> lineIt = textLines.iterator();
				boolean rightAligned = false;
				
				while( lineIt.hasNext() ){
					String nLine = lineIt.next();
					
					y += fm.getHeight();
					g2d.setColor(Color.black);
					
					// A "::" cell right-aligns its first line and each following line.
					if( nLine.startsWith("::") ){
						// rechtsbündig
						nLine = nLine.substring(2);
						rightAligned = true;
					}
					if( rightAligned )
						x = getX(i) + getWidth(i) - INSET - fm.stringWidth(nLine);
					
					g2d.drawString(nLine, (int)x, (int)y);
				}

			}
		}
		return printY + getHeight();
	}
	
	/**
	 * For example, a font height of 14 and sizeLines of 3 give 14*3 + 8 = 50.
	 */
	public double getHeight(){
			return fm.getHeight()*sizeLines + INSET*2;
	}
	
	/**
	 * Adds the widths of all columns before index; with x=50, width 500 and shares of 0.25, column
	 * 2 starts at 50+125+125=300.
	 */
	private double getX(int index){
		double x2 = x;
		for( int i=0; i < index; i++){
			x2 += boxWidth * boxWidths.elementAt(i).doubleValue();
		}
		return x2;
	}
	
	private double getWidth(int index){
		return boxWidth * boxWidths.elementAt(index).doubleValue();
	}
	
	private int getSizeLines(String boxText, int index){
		return getLines(boxText, index).size();
	}
	
	/**
	 * Text that fits the cell width minus both insets stays one line; otherwise words split at
	 * whitespace are packed greedily, and a word wider than the cell still gets a line of its own.
	 */
	private Vector<String> getLines(String boxText, int index){
		double boxWidthCel = boxWidth * boxWidths.elementAt(index).doubleValue();
		boxWidthCel -= INSET*2;

		// remove line breaks etc.
		boxText = boxText.replaceAll("\\r", "");
		boxText = boxText.replaceAll("\\n", " ");
		
		Vector<String> texts = new Vector<String>();
		
  	if( fm.stringWidth(boxText) > boxWidthCel ){
  		// mehrere zeilen	
  		String[] lines = boxText.split("\\s");
  		
  		String nLine = "";
  		
  		for( String nPart : lines ){
  			if( nLine.length() == 0 ){
  				nLine = nPart;
  				continue;
  			}
  			
  			String additionalPart = nLine + " " + nPart;
  			
  			if( fm.stringWidth(additionalPart) > boxWidthCel ){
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
  		texts.addElement(boxText);
  	}

  	return texts;
	}
	
}
