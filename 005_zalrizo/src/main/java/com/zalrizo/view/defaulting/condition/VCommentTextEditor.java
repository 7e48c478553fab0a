package com.zalrizo.view.defaulting.condition;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * A labelled text area for a rule comment: the label sits on the left, the text area fills the
 * rest.
 */
public class VCommentTextEditor extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private static final String COMMENT_LABEL_TEXT = "Comment:";
	private JTextArea commentArea;
	private JLabel commentLabel;

	/**
	 * Constructs new instance of this class.
	 */
	public VCommentTextEditor() {
		super(new BorderLayout(5,5));
		layoutComponents();
	}
	
	/**
	 * Returns text of comment, shown by this comment editor.
	 * 
	 * @return text of comment, shown by this comment editor.
	 */
	public String getCommentText() {
		return this.commentArea.getText();
	}
	
	/**
	 * Sets text to this comment editor.
	 * 
	 * @param text text to set.
	 */
	public void setCommentText(String text) {
		this.commentArea.setText(text);
	}
	
	
	private void layoutComponents() {
		this.commentLabel = new JLabel(COMMENT_LABEL_TEXT);
		this.commentArea = new JTextArea();
		this.commentArea.setRows(2);
		this.commentArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(this.commentArea);
		scrollPane.getViewport().setMinimumSize(this.commentArea.getPreferredSize());
		// Minimum sizes come from the two-row preferred size, so layouts cannot shrink the area
		// below two rows.
		scrollPane.setMinimumSize(this.commentArea.getPreferredSize());
		// With the bar always shown, the width does not change once text overflows.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		JPanel panel = new JPanel(new BorderLayout(5,5));
		// Placed at NORTH of a wrapper so the label stays at the top instead of being centred over
		// the stretched WEST area.
		panel.add(this.commentLabel, BorderLayout.NORTH);		
		add(panel, BorderLayout.WEST);
		add(scrollPane, BorderLayout.CENTER);		
	}
}
