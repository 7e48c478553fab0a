/*
 * A panel with a collapsible body: a header holds a toggle label and a title, and clicking the
 * toggle hides or shows the main panel. The toggle shows " [-]" while the body is visible and "
 * [+]" while it is hidden.
 */
package com.zalrizo.view.util.designer.palette;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class VTestFramePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final static String EXPANDED_MARKER = " [+]";
	private final static String COLLAPSED_MARKER = " [-]";

	private JLabel toggleLabel;
	private JLabel titleLabel;
	private JPanel headerPanel;

	private JPanel mainBorderPanel;

	// Hold sub components
	private JPanel mainPanel;

	public VTestFramePanel() {
		this.setLayout(new BorderLayout());
		this.headerPanel = new JPanel(new BorderLayout(5, 0));

		this.toggleLabel = new JLabel(COLLAPSED_MARKER);
		// The label width is fixed to the width of the " [+]" text, so swapping the marker text
		// does not shift the title sideways.
		this.toggleLabel.setPreferredSize(new Dimension(SwingUtilities
				.computeStringWidth(this.toggleLabel.getFontMetrics(this.toggleLabel.getFont()), EXPANDED_MARKER),
				(int) this.toggleLabel.getPreferredSize().getHeight()));
		this.titleLabel = new JLabel("Some Panel Name");
		this.headerPanel.add(this.toggleLabel, BorderLayout.WEST);
		this.headerPanel.add(this.titleLabel, BorderLayout.CENTER);

		this.mainPanel = new JPanel();

		// The wrapper carries the border set by setMainBorder. The border stays in place when the
		// inner panel is hidden.
		this.mainBorderPanel = new JPanel(new BorderLayout());
		this.mainBorderPanel.add(this.mainPanel, BorderLayout.CENTER);

		add(this.headerPanel, BorderLayout.NORTH);
		add(this.mainBorderPanel, BorderLayout.CENTER);

		this.toggleLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final boolean visible = VTestFramePanel.this.mainPanel.isVisible();
				VTestFramePanel.this.mainPanel.setVisible(!visible);
				// The marker comes from the visibility before the toggle: a body that was visible
				// is now hidden and shows " [+]".
				VTestFramePanel.this.toggleLabel.setText(visible ? EXPANDED_MARKER : COLLAPSED_MARKER);
			}
		});
	}

	public void setTitle(final String name) {
		this.titleLabel.setText(name);
	}

	public void setMainBorder(final Border border) {
		this.mainBorderPanel.setBorder(border);
	}

	public JPanel getMainPanel() {
		return this.mainPanel;
	}

	/**
	 * Collapsed state is read from the body's visibility and is not stored anywhere else.
	 */
	public boolean isCollapsed() {
		return !this.mainPanel.isVisible();
	}

}
