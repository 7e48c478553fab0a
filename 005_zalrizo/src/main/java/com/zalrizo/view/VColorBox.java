/*
 * Shows one solid color by filling itself with an inner JPanel whose background is the color. The
 * panel's background is the only copy of the value, so getColor reads back whatever setColor last
 * set. main runs a demo window whose button applies a random color.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VColorBox extends JComponent {

	private static final long serialVersionUID = 1L;

	protected JPanel colorPanel_;

	public VColorBox() {
		// The default color is black.
		this(Color.black);
	}

	public VColorBox(Color color) {
		// prepare must run first, because setColor writes to the panel it creates.
		prepare();
		setColor(color);
	}

	protected void prepare() {
		colorPanel_ = new JPanel();
		setLayout(new BorderLayout());
		add(colorPanel_, BorderLayout.CENTER);
	}

	public Color getColor() {
		return colorPanel_.getBackground();
	}

	public void setColor(Color color) {
		colorPanel_.setBackground(color);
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

		final VColorBox colorBox = new VColorBox();
		JButton button = new JButton("Change Color");
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each channel comes from a Random seeded from the clock, and nextInt(255) yields
				// 0 to 254.
				colorBox.setColor(new Color(
						new Random(System.currentTimeMillis()).nextInt(255),
						new Random(System.currentTimeMillis() / 2).nextInt(255),
						new Random(System.currentTimeMillis() / 3).nextInt(255)
				));

			}

		});

		frame.getContentPane().add(colorBox, BorderLayout.CENTER);
		frame.getContentPane().add(button, BorderLayout.SOUTH);

		frame.pack();
		frame.setVisible(true);
	}
}
