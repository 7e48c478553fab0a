/*
 * Annotation that keeps the caller's raw text but hands the chart a rewritten copy. In that copy,
 * escaped newlines and tabs become real ones, tabs are expanded to stops every 8 columns, and each
 * line ends with a newline. Placement goes through the manual AnnotationPosition installed by the
 * constructor, which setPosition updates before asking the viewer to refresh.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.UtilityFunctions;
import com.visualizeinc.metagraphics.jdk12.Font;
import com.visualizeinc.vantagepoint.jdk12.jfc.Annotation;
import com.visualizeinc.vantagepoint.jdk12.jfc.AnnotationPosition;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataViewer;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * {@link Annotation} that turns escaped newlines and tabs in its text into real
 * line breaks and space-expanded tabs, and that can be placed at a manual
 * position with a single call.
 */
class AdvancedAnnotation extends Annotation {
	
	private static final long serialVersionUID = 1L;

	private static final String ESCAPED_NEWLINE = "\\n";
	private static final String ESCAPED_TAB = "\\t";
	private static final String NEWLINE = String.valueOf('\n');
	private static final String TAB = String.valueOf('\t');
	private static final int TAB_WIDTH = 8;
	
	/**
	 * Entry i holds i spaces for i from 0 to 8, so any tab expansion of 1 to 8 columns is a single
	 * lookup.
	 */
	private static final String[] TAB_PADDINGS = new String[TAB_WIDTH + 1];
	
	static {
		StringBuffer padding = new StringBuffer();
		for (int i = 0; i < TAB_PADDINGS.length; ++i) {
			TAB_PADDINGS[i] = padding.toString();
			padding.append(' ');
		}
	}
	
	private String text;

	/**
	 * Creates a new annotation with a manual position.
	 *
	 * @param paDataViewer The {@link DataViewer} the annotation belongs to.
	 */
	public AdvancedAnnotation(
		final DataViewer paDataViewer) {
		super(paDataViewer);
		setManualPosition(new AnnotationPosition());
	}

	/**
	 * @see com.visualizeinc.vantagepoint.jdk12.jfc.Annotation#setText(java.lang.String, boolean, com.visualizeinc.metagraphics.jdk12.Font, java.awt.Color, int)
	 */
	public String setText(
		final String paText,
		final boolean paRepeated,
		final Font paFont,
		final Color paColor,
		final int paSpace) {
		// The raw text is stored and returned, so neither getText nor the old-value result ever
		// shows the expanded form.
		String oldText = text;
		text = paText;
		String newText = paText;
		if (newText != null) {
			newText = UtilityFunctions.replace(newText, ESCAPED_NEWLINE, NEWLINE);
			newText = UtilityFunctions.replace(newText, ESCAPED_TAB, TAB);
			StringBuffer buffer = new StringBuffer();
			// StringTokenizer skips empty tokens, so blank lines are dropped: lines a, empty and b
			// come out as a and b, each followed by a newline.
			StringTokenizer tokenizer = new StringTokenizer(newText, NEWLINE);
			while (tokenizer.hasMoreTokens()) {
				String line = tokenizer.nextToken();
				line = expandTabs(line);
				buffer.append(line).append(NEWLINE);
			}
			newText = buffer.toString();
		}
		super.setText(newText, paRepeated, paFont, paColor, paSpace);
		return oldText;
	}
	
	public String getText() {
		return text;
	}

	public void setPosition(int x, int y, int align) {
		getManualPosition().setX(x);
		getManualPosition().setY(y);
		getManualPosition().setAlignment(align);
		updateViewer();
	}

	private static String expandTabs(String line) {
		while (true) {
			int pos = line.indexOf(TAB);
			if (pos < 0) {
				break;
			} else {
				// Distance to the next multiple of 8: for ab, a tab, then c, pos 2 gives 6 spaces
				// and c lands at column 8; a tab already at column 8 expands by a full 8.
				int expandBy = TAB_WIDTH - pos % TAB_WIDTH;
				StringBuffer buffer = new StringBuffer(line);
				buffer.replace(pos, pos + 1, TAB_PADDINGS[expandBy]);
				line = buffer.toString();
			}
		}
		return line;
	}
}
