/*
 * Fills its area with a left-to-right linear gradient from the current ColorGradient's first color
 * to its last color. The gradient is held in colorGradient and read by the inner
 * ColorGradientPanel each time it paints, so setColorGradient only stores the value and asks for a
 * repaint. The drawing panel comes from createColorGradientPanel, which subclasses can override.
 * main runs a demo with two boxes whose buttons replace either color with a random one.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VColorGradientBox extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as Component so createColorGradientPanel may return any component, not only a
	 * ColorGradientPanel.
	 */
	protected Component colorGradientPanel_;
	/**
	 * Must be non-null whenever the panel paints, since paint reads both colors from it; both
	 * constructors set it.
	 */
	private ColorGradient colorGradient;

	/**
	 * An inner, non-static class, so paint reads the enclosing box's current colorGradient.
	 */
	protected class ColorGradientPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		public void update(Graphics g) {
			// Calls paint directly without clearing first; fillRect then covers the whole area.
			paint(g);
		}

		/**
		 * Overrides paint rather than paintComponent, so the JPanel's own border and child
		 * painting are not done.
		 */
		public void paint(Graphics g) {
			int x = 0;
			int y = 0;
			int width = getWidth();
			int height = getHeight();

			Graphics2D g2d = (Graphics2D)g;

			// The gradient runs from (0, 0) to (width, 0) with y fixed, so every row is the same;
			// with width 200, x = 0 has the first color, x = 100 an even blend, and x = 200 the
			// last.
			g2d.setPaint(
					new GradientPaint(x, y, colorGradient.getFirstColor(),
							width, y, colorGradient.getLastColor()));

			g.fillRect(x, y, width, height);
		}

	}

	public VColorGradientBox() {
		// Black to black paints solid black.
		this(new ColorGradient(Color.black, Color.black));
	}

	public VColorGradientBox(ColorGradient colorGradient) {
		// prepare must run first, because setColorGradient repaints the panel it creates.
		prepare();
		setColorGradient(colorGradient);
	}

	protected void prepare() {
		colorGradientPanel_ = createColorGradientPanel();
		setLayout(new BorderLayout());
		add(colorGradientPanel_, BorderLayout.CENTER);
	}

	protected Component createColorGradientPanel() {
		return new ColorGradientPanel();
	}

	public ColorGradient getColorGradient() {
		return colorGradient;
	}

	public void setColorGradient(ColorGradient gradient) {
		colorGradient = gradient;
		// Only schedules a repaint; no listener is notified of the change.
		colorGradientPanel_.repaint();
	}

	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(
					new com.zalrizo.view.plaf.windows.WindowsLookAndFeel());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		JFrame frame = new JFrame("Color Box Tester");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		final VColorGradientBox colorGradientBox = new VColorGradientBox();
		final VColorGradientBox colorGradientBox2 = new VColorGradientBox();
		// The second box gets a fixed 50 by 50 preferred size and sits at NORTH, so the demo shows
		// the gradient at two sizes.
		colorGradientBox2.setPreferredSize(new Dimension(50, 50));

		JButton button = new JButton("Change first color");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ColorGradient cg = colorGradientBox.getColorGradient();
				// Keeps the existing getToValue() as the second color and replaces only the first
				// with a random one.
				colorGradientBox.setColorGradient(
						new ColorGradient(new Color(
								new Random(System.currentTimeMillis()).nextInt(255),
								new Random(System.currentTimeMillis() / 2).nextInt(255),
								new Random(System.currentTimeMillis() / 3).nextInt(255)),
								cg.getToValue()));
				cg = colorGradientBox2.getColorGradient();
				colorGradientBox2.setColorGradient(
						new ColorGradient(new Color(
								new Random(System.currentTimeMillis()).nextInt(255),
								new Random(System.currentTimeMillis() / 2).nextInt(255),
								new Random(System.currentTimeMillis() / 3).nextInt(255)),
								cg.getToValue()));
			}

		});

		JButton button2 = new JButton("Change last color");
		button2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ColorGradient cg = colorGradientBox.getColorGradient();
				// Keeps the existing getFromValue() as the first color and replaces only the
				// second.
				colorGradientBox.setColorGradient(
						new ColorGradient(cg.getFromValue(), new Color(
								new Random(System.currentTimeMillis()).nextInt(255),
								new Random(System.currentTimeMillis() / 2).nextInt(255),
								new Random(System.currentTimeMillis() / 3).nextInt(255))));
				cg = colorGradientBox2.getColorGradient();
				colorGradientBox2.setColorGradient(
						new ColorGradient(cg.getFromValue(), new Color(
								new Random(System.currentTimeMillis()).nextInt(255),
								new Random(System.currentTimeMillis() / 2).nextInt(255),
								new Random(System.currentTimeMillis() / 3).nextInt(255))));

			}

		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(button);
		buttonPanel.add(button2);

		frame.getContentPane().add(colorGradientBox2, BorderLayout.NORTH);
		frame.getContentPane().add(colorGradientBox, BorderLayout.CENTER);
		frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		frame.pack();
		frame.setVisible(true);
	}
}
