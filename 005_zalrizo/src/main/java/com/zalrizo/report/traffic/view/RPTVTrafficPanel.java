/*
 * Keeps a scrolling, multi-select list of message rows capped at a maximum count. showMessage
 * splits text into rows, appends them, drops the oldest extras and scrolls to the bottom.
 * setMaxRowCount trims at once when the cap shrinks, and a popup menu set by the owner opens on a
 * plain right click.
 */
package com.zalrizo.report.traffic.view;

import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.view.VList;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Panel which displays a list of message.
 * 
 */
class RPTVTrafficPanel extends JPanel implements IRPTPrintingDelegator {

	private static final long serialVersionUID = 1L;
	
	private int maxRowCount;
	protected JScrollPane scroller = new JScrollPane();
	protected DefaultListModel msgListModel_ = new DefaultListModel();
	protected VList msgList_ = new VList(msgListModel_);
	protected JPopupMenu popupMenu_ = null;
	
	public RPTVTrafficPanel() {

		prepare();
	}

	protected void prepare() {

		msgList_.setCellRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {

				// Passing false for cellHasFocus means no focus border is drawn around a row.
				return super.getListCellRendererComponent(list, value, index, isSelected, false);
			}
		});
		msgList_.setMultiSelection(true);
		scroller.getViewport().add(msgList_, null);
		setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);

		msgList_.addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e) {

				// Modifiers must equal BUTTON3_MASK exactly, so a right click with Shift or Ctrl
				// held shows no menu.
				if ((popupMenu_ != null) && (e.getModifiers() == InputEvent.BUTTON3_MASK)) {
					msgList_.requestFocus();
					MenuUtilities.showPopupMenu(popupMenu_, msgList_, e.getPoint());
				}
			}
		});
	}

	protected void setPopupMenu(JPopupMenu popupMenu) {

		popupMenu_ = popupMenu;
	}

	protected JPopupMenu getPopupMenu() {

		return popupMenu_;
	}

	public void setMaxRowCount(int maximumRowNumber) {

		// The sign is dropped, so -50 becomes a cap of 50.
		maxRowCount = Math.abs(maximumRowNumber);

		removeExtraRows();
	}

	public int getMaxRowCount() {

		return maxRowCount;
	}

	public void setMessageFont(Font font) {

		// Comparing with the current font first avoids resetting the list when the font is
		// unchanged.
		if (!getMessageFont().equals(font)) {

			msgList_.setFont(font);
		}
	}

	public Font getMessageFont() {

		return msgList_.getFont();
	}

	public void uninitialize() {

		VUtilityFunctions.deactivateToolTip(this);
	}

	protected void clear() {

		msgListModel_.removeAllElements();
	}

	protected void showMessage(String message) {

		// StringTokenizer returns no empty tokens, so blank lines are skipped and "a\n\nb" adds
		// two rows.
		StringTokenizer tokenizer = new StringTokenizer(message, "\n");

		while (tokenizer.hasMoreTokens()) {

			msgListModel_.addElement(tokenizer.nextToken());
		}

		removeExtraRows();

		// Moving the scroll bar to its maximum keeps the newest rows in sight.
		scroller.getVerticalScrollBar().setValue(scroller.getVerticalScrollBar().getMaximum());
	}

	protected void removeExtraRows() {

		int delta = msgListModel_.getSize() - getMaxRowCount();

		if (delta > 0) {

			// removeRange includes both ends, so with 105 rows and a cap of 100, delta is 5 and
			// indices 0 to 4, the five oldest rows, are removed.
			msgListModel_.removeRange(0, delta - 1);
		}
	}

	public Component getComponentForPrinting() {

		// Selection is cleared so printed rows carry no highlight.
		msgList_.clearSelection();

		return msgList_;
	}
}
