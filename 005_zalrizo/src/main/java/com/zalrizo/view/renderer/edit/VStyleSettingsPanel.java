/*
 * Builds a form that edits the style of a rendered field: foreground and background colours, plus
 * an optional font row and an optional alignment row. Each row is a label in column 0 and an
 * editor in column 1, stacked top to bottom. Getters and setters pass straight through to the
 * child editors. The `init` method stores the renderer schema, which `reset` and `isDefaultState`
 * read for default colours, so `init` has to run before either of them. Rows that were not
 * requested leave their field null, and most delegating methods skip a null editor.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VStyleSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private IRendererSchema rendererSchema;

	/**
	 * Both colour editors are always created; the font and alignment editors are null unless their
	 * constructor flag was true.
	 */
	protected VColorSelectorPanel foregroundColorPanel_;
	protected VColorSelectorPanel backgroundColorPanel_;
	protected VFontPanel fontPanel_;
	protected VAlignmentPanel alignmentPanel_;

	public VStyleSettingsPanel() {
		// Shows every row, with the background option passed on as false by the three-argument
		// constructor.
		this(true, true, true);
	}

	public VStyleSettingsPanel(boolean colorOption, boolean fontOption,
			boolean showAlignment) {
		this(colorOption, false, fontOption, showAlignment);
	}

	/**
	 * Column 1 has weightx 1, so the editors take the spare width. Insets leave 5 pixels below
	 * every row and 5 on the left of each label.
	 */
	public VStyleSettingsPanel(boolean colorOption,
			boolean backgroundColorOption, boolean fontOption,
			boolean showAlignment) {
		super(new GridBagLayout());
		int currY = 0;
		this.foregroundColorPanel_ = new VColorSelectorPanel(colorOption);
		this.add(new JLabel("Foreground: "), new GridBagConstraints(0, currY, 1,
				1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 1, 1));
		this.add(this.foregroundColorPanel_, new GridBagConstraints(1, currY, 1,
				1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 1, 1));
		currY++;
		this.backgroundColorPanel_ = new VColorSelectorPanel(colorOption);
		this.add(new JLabel("Background: "), new GridBagConstraints(0, currY, 1,
				1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 1, 1));
		this.add(this.backgroundColorPanel_, new GridBagConstraints(1, currY, 1,
				1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 1, 1));
		currY++;
		// The row index only advances for rows that are added, so an omitted font row moves
		// alignment up into its place.
		if (fontOption) {
			this.fontPanel_ = new VFontPanel(backgroundColorOption);
			this.fontPanel_.setBorder(null);
			this.add(new JLabel("Font: "), new GridBagConstraints(0, currY, 1,
					1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 5, 0), 1, 1));
			this.add(this.fontPanel_, new GridBagConstraints(1, currY, 1, 1, 1,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 1, 1));
			currY++;
		}
		if (showAlignment) {
			this.alignmentPanel_ = new VAlignmentPanel();
			this.add(new JLabel("Alignment: "), new GridBagConstraints(0, currY,
					1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 5, 0), 1, 1));
			this.add(this.alignmentPanel_, new GridBagConstraints(1, currY, 1,
					1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 1, 1));
			currY++;
		}
		// An empty filler with weighty 1 in the row after the last one takes all the spare height,
		// which keeps the rows packed at the top.
		this.add(new Component() {

			private static final long serialVersionUID = 1L;
		}, new GridBagConstraints(0, currY, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Only the font and alignment editors receive the settings; the colour editors are filled
	 * through the setters.
	 */
	public void init(IFieldsMetaDataRendererSettings settings,
			IRendererSchema rendererSchema) {
		this.rendererSchema = rendererSchema;
		if (this.fontPanel_ != null) {
			this.fontPanel_.init(settings, rendererSchema);
		}
		if (this.alignmentPanel_ != null) {
			this.alignmentPanel_.init(settings, rendererSchema);
		}
	}

	/**
	 * Colours come back to the schema defaults; the optional editors reset themselves by their own
	 * rules.
	 */
	public void reset() {
		this.foregroundColorPanel_.setColor(rendererSchema
				.getDefaultForegroundColor());
		this.backgroundColorPanel_.setColor(rendererSchema
				.getDefaultBackgroundColor());
		if (this.fontPanel_ != null) {
			this.fontPanel_.reset();
		}
		if (this.alignmentPanel_ != null) {
			this.alignmentPanel_.reset();
		}
	}

	/**
	 * An editor that was never created counts as default, so a panel with no font row is judged on
	 * colours and alignment only.
	 */
	public boolean isDefaultState() {
		return getForegroundColor().equals(
				rendererSchema.getDefaultForegroundColor())
				&& getBackgroundColor().equals(
						rendererSchema.getDefaultBackgroundColor())
				&& (fontPanel_ == null || fontPanel_.isDefaultState())
				&& (alignmentPanel_ == null || alignmentPanel_.isDefaultState());
	}

	/**
	 * Each call registers another listener. Every action event from the colour editor becomes
	 * `dataChanged(true)`, and the event itself is discarded.
	 */
	public void addForegroundColorListener(final IObjectChangeListener listener) {
		this.foregroundColorPanel_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				listener.dataChanged(true);
			}
		});
	}

	public void addBackgroundColorListener(final IObjectChangeListener listener) {
		this.backgroundColorPanel_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				listener.dataChanged(true);
			}
		});
	}

	/**
	 * Replaces, rather than adds to, the alignment editor's listener, and does nothing when there
	 * is no alignment row.
	 */
	public void setAlignmentListener(IObjectChangeListener listener) {
		if (this.alignmentPanel_ != null) {
			this.alignmentPanel_.setUpdateFormatListener(listener);
		}
	}

	public void setFontListener(IObjectChangeListener listener) {
		if (this.fontPanel_ != null) {
			this.fontPanel_.setUpdateFormatListener(listener);
		}
	}

	public void setForegroundColor(Color color) {
		this.foregroundColorPanel_.setColor(color);
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColorPanel_.setColor(color);
	}

	public Color getForegroundColor() {
		return this.foregroundColorPanel_.getColor();
	}

	public Color getBackgroundColor() {
		return this.backgroundColorPanel_.getColor();
	}

	public void setAlignment(int alignment) {
		if (this.alignmentPanel_ != null) {
			this.alignmentPanel_.setAlignment(alignment);
		}
	}

	/**
	 * Reads the alignment editor directly, so callers must have built the panel with showAlignment
	 * true.
	 */
	public int getAlignment() {
		return this.alignmentPanel_.getAlignment();
	}

	public void setFontValue(Font font) {
		if (this.fontPanel_ != null) {
			this.fontPanel_.setFontValue(font);
		}
	}

	/**
	 * Reads the font editor directly, so the panel must have been built with fontOption true.
	 */
	public Font getFontValue() {
		return this.fontPanel_.getFontValue();
	}
}
