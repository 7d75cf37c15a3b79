package com.lorlevio.gui;

import java.awt.Font;

/**
 * One object of a Page (a String, PrintBox or Bar) with its position and font.
 */
public class Line {
  private double x;
  private double y;
  private Font font;
  private Object drawableObject;

  public Line(double x, double y, Font font, Object drawableObject) {
    this.x = x;
    this.y = y;
    this.font = font;
    this.drawableObject = drawableObject;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public Font getFont() {
    return font;
  }

  public Object getDrawableObject() {
    return drawableObject;
  }
}
