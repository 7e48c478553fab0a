/*
 * Shows a sample "Test" label at the top of the component and delegates the component's font to
 * that label, so getFont and setFont read and change the label's font. The main method puts this
 * box in a frame with a button that applies a randomly chosen font from a fixed list of five.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Font demonstration box.
 */
public class VFontBox extends JComponent
{
	private static final long serialVersionUID = 1L;
	protected JLabel fontLabel_;

	/**
	 * Initialized when the class loads, before main installs its look and feel, so it copies the
	 * label font of the look and feel that was active at that moment.
	 */
	public static Font DEFAULT_FONT = createDefaultFont();

	public static int DEFAULT_FONT_SIZE = 12;
	
	public VFontBox()
	{
		this(DEFAULT_FONT);
	}

	public VFontBox(Font defaultFont)
	{
		// The label must exist before setFont runs, because setFont writes straight to it.
		prepare();
		setFont(defaultFont);
	}

	protected void prepare()
	{
		setLayout(new BorderLayout());
		fontLabel_ = new JLabel("Test");
		fontLabel_.setVerticalAlignment(SwingConstants.TOP);
		fontLabel_.setHorizontalAlignment(SwingConstants.LEFT);
		add(fontLabel_, BorderLayout.NORTH);
	}

	public Font getFont()
	{
		return fontLabel_.getFont();
	}

	public void setFont(Font font)
	{
		fontLabel_.setFont(font); 
		fontLabel_.repaint();
	}

	private static Font createDefaultFont()
	{
		Font f = UIManager.getFont("Label.font");
		// Builds a new Font from the attributes of the look and feel's label font.
		return new Font(f.getAttributes());
	}

	public String toString()
	{
		// Describes the label's current font.
		return VUtilityFunctions.fontToString(getFont());
	}
	
	public static void main(String[] args)
	{
		try
		{
			WindowsLookAndFeel plaf = new WindowsLookAndFeel();
			UIManager.setLookAndFeel(plaf);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		final ArrayList<Font> fonts = new ArrayList<Font>() 
		{
			private static final long serialVersionUID = 1L;
			{
				add(new Font("Dialog", Font.ITALIC,16));
				add(new Font("DialogInput", Font.PLAIN, 14));
				add(new Font("Monospaced", Font.BOLD, 16));
				add(new Font("Serif", Font.PLAIN,15));
				add(new Font("SansSerif", Font.ITALIC,14));
			}
		};
		JFrame frame = new JFrame("Font Box Tester");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		final VFontBox fontBox = new VFontBox();
		JButton setFontButton = new JButton("Change Font");
		setFontButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Picks a font at random on each click, so the same font can be chosen twice in a
				// row.
				int pos = new Random().nextInt(fonts.size());
				fontBox.setFont(fonts.get(pos));
			}

		});
		frame.getContentPane().add(fontBox, BorderLayout.CENTER); 
		frame.getContentPane().add(setFontButton, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}
	
}
