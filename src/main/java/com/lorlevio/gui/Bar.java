package com.lorlevio.gui;

import java.awt.Color;

/**
 * A horizontal rule of a Page: its thickness, length and color.
 */
public class Bar {
  int thickness;
  private double length;
  private Color color;

  public Bar(int thickness, double length, Color color) {
    this.thickness = thickness;
    this.length = length;
    this.color = color;
  }

  public double getLength() {
    return length;
  }

  public Color getColor() {
    return color;
  }
}
