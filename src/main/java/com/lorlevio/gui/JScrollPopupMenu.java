/*
 * Makes a popup menu its own layout manager, so that it shows a window of at most
 * maximumVisibleRows items. The scroll bar is one component among the items: getItems filters it
 * out, and removeAll adds it back so that clearing the menu keeps it. The wheel adapter calls
 * scroll and the bar's adapter calls scrolled. The revalidate in scrolled runs layoutContainer
 * again, which places the items from index scrollBar.getValue() onward.
 */
package com.lorlevio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * A popup menu that shows at most maximumVisibleRows items at once; a scroll bar or the mouse
 * wheel scrolls the others into view. The items stay the popup's own components.
 */
public class JScrollPopupMenu extends JPopupMenu implements LayoutManager {

	private static final long serialVersionUID = 1L;
	static final int maximumVisibleRows = 8;
	private JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

	public JScrollPopupMenu() {
		setLayout(this);
		scrollBar.addAdjustmentListener(new JScrollPopupMenu_scrollBar_adjustmentAdapter(this));
		addMouseWheelListener(new JScrollPopupMenu_mouseWheelAdapter(this));
		add(scrollBar);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		add(scrollBar);
	}

	void scroll(int rows) {
		scrollBar.setValue(scrollBar.getValue() + rows);
	}

	void scrolled() {
		revalidate();
		repaint();
	}

	private Component[] getItems() {
		// Sized one less than the component count because the constructor and removeAll always
		// leave the scroll bar among the components.
		Component[] items = new Component[getComponentCount() - 1];
		int i = 0;
		for (Component component : getComponents()) {
			if (component != scrollBar)
				items[i++] = component;
		}
		return items;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Component[] items = getItems();
		int width = 0;
		int height = 0;
		for (int i = 0; i < items.length; i++) {
			Dimension size = items[i].getPreferredSize();
			width = Math.max(width, size.width);
			// Only the first eight items add height; with 10 items of 20 px the height is 160 px
			// plus insets, whatever the scroll position.
			if (i < maximumVisibleRows)
				height += size.height;
		}
		if (items.length > maximumVisibleRows)
			width += scrollBar.getPreferredSize().width;
		Insets insets = getInsets();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Same as preferred, so the popup is never shrunk below its visible rows.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Component[] items = getItems();
		Insets insets = getInsets();
		int barWidth = items.length > maximumVisibleRows ? scrollBar.getPreferredSize().width : 0;
		int height = getHeight() - insets.top - insets.bottom;
		scrollBar.setVisible(barWidth > 0);
		// The extent of 8 and the maximum of items.length make the model clamp the value. With 10
		// items the first shown index stays between 0 and 2, which also bounds scroll(rows) for
		// any wheel rotation.
		scrollBar.setValues(scrollBar.getValue(), maximumVisibleRows, 0, items.length);
		scrollBar.setBounds(getWidth() - insets.right - barWidth, insets.top, barWidth, height);
		int first = scrollBar.getValue();
		int y = insets.top;
		for (int i = 0; i < items.length; i++) {
			int itemHeight = items[i].getPreferredSize().height;
			// Items outside the window get zero bounds, so they neither paint nor take mouse
			// events.
			if (i < first || i >= first + maximumVisibleRows)
				items[i].setBounds(0, 0, 0, 0);
			else {
				items[i].setBounds(insets.left, y, getWidth() - insets.left - insets.right - barWidth, itemHeight);
				y += itemHeight;
			}
		}
	}

	@Override
	public void addLayoutComponent(String name, Component component) {
	}

	@Override
	public void removeLayoutComponent(Component component) {
	}
}
