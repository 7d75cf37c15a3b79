package com.lorlevio.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.util.Vector;

/**
 * Class made for printing business
 *
 */
public class Page {
  /**
   * Lines are printed in the order they were added.
   */
  private Vector<Line> lines = new Vector<Line>();

  /**
   * Adds a new line
   *
   * @param line Line
   */
  public void addLine(Line line) {
    lines.addElement(line);
  }

  /**
   * Adds a new line
   *
   * @param x double
   * @param y double
   * @param font Font
   * @param drawableObject Object
   */
  public void addLine(double x, double y, Font font, Object drawableObject) {
    lines.addElement(new Line(x, y, font, drawableObject));
  }

  /**
   * Prints page
   * @param g2d graphics context to draw on
   */
  public void print(Graphics2D g2d) {
    // Each drawable is a String, PrintBox or Bar. Any other type only sets the font and draws
    // nothing.
    for (Line pageLine: lines) {
      g2d.setFont(pageLine.getFont());
      if (pageLine.getDrawableObject() instanceof String) {
    	  // This render context uses an identity transform, no antialiasing and no fractional
    	  // metrics.
    	  FontRenderContext fontRenderContext = new FontRenderContext(null, false, false); 
    	  GlyphVector glyphs = g2d.getFont().createGlyphVector(fontRenderContext, (String)pageLine.getDrawableObject());
          g2d.drawGlyphVector(glyphs, (float) pageLine.getX(), (float) pageLine.getY());
      } else if (pageLine.getDrawableObject() instanceof PrintBox) {
        ((PrintBox) pageLine.getDrawableObject()).printBoxRow(pageLine.getY());
      } else if (pageLine.getDrawableObject() instanceof Bar) {
    	// The current color is saved so the bar color does not carry over to later lines.
    	Color actualColor = g2d.getColor();
    	g2d.setColor(((Bar) pageLine.getDrawableObject()).getColor());
        // Draws a horizontal line from x to x plus length at y, with each end cast to int, e.g. x
        // 10.7 and length 50 give 10 to 60.
        g2d.drawLine((int)pageLine.getX(), (int)pageLine.getY(),
                     (int)(pageLine.getX() + ((Bar) pageLine.getDrawableObject()).getLength()),
                     (int) pageLine.getY());
         g2d.setColor(actualColor);
  
      }
    }
  }



}
