package com.zalrizo.view.table;

import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.plaf.basic.BasicTableHeaderUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 
 * Table cell renderer for the VTableHeader.
 *
 */
public class VTableHeaderRenderer extends JLayeredPane implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	
    /** Border to have some space around default renderer. */
    private Border paddingBorder = new EmptyBorder(0, 0, 0, 2);
    /** Default header label component. By default jlabel. */
    private ILabelComponent label;
    /** Default text area for when text wrapping is enabled for header text. */ 
    private JTextArea textArea;
    /** Icon label of the optional icon and index of header cell. */
    private JLabel iconLabel;
    /** Index label of the optional icon and index of header cell. */
    private JLabel indexLabel;
    /** Flag if optional icon and index of header cell is enabled or not. */
    private boolean iconIndexTextEnabled = false;
    /** Flag if the forced width of the index text of header is used or not. */
    private boolean forcedIconIndexTextWidthEnabled = false;
    /** The forced width of the index text of header. */
    private int forcedIconIndexTextWidth = 0;
    /** The gap between icon and text of the label. */
    private int iconTextGap = 0;
    /** The gap between icon and index text of the icon index text (which enabled) of the label. */
    private int iconIndexTextGap = 0;
    /** Flag if text wrapping for text is used or not. */
    private boolean textWrappingEnabled = false;
    /** Flag if word breaking for text wrapping is used or not. */
    private boolean wordBreakingEnabled = false;
    /** The max lines count for text wrapping if enabled. */
    private int maxTextLines = 5;
    /** THe underlying default header renderer component. */
    private JComponent headerRendererComponent;
    /** The extra bottom space below of the cells of the renderer. */
    private int extraBottomSpace;
    /** The table this renderer is used within. */
    protected VTable ownerTable_;
    
    /** 
     * Default constructor which initialises all components with default component as label. 
     */
    public VTableHeaderRenderer() {
        // The anonymous label saves the clip, widens it for glyphs that start left of the text
        // origin, paints, and then restores the saved clip. Without the restore, later painting on
        // the same Graphics would also use the widened clip.
        setupComponents(new Label() {
        	private static final long serialVersionUID = 1L;

        	protected void paintComponent(Graphics g) {
        		Shape clipBounds = g.getClip();
        		extendClipForOverhang(this, getText(), g, clipBounds);
        		super.paintComponent(g);
        		g.setClip(clipBounds);
        	}
        });
    }
    
    
    /** 
     * Constructor which initialises all components using given component as label.
     */
    public VTableHeaderRenderer(ILabelComponent labelCmp) {
        setupComponents(labelCmp);
    }
    
    
    /**
	 * Computes the number of pixels of the given text that are drawn left of the text origin.
	 * 
	 * @param comp
	 *            the component in which text is displayed
	 * @param text
	 *            the text
	 * @return the number of pixels in terms of X-axis, that are displayed left
	 *         of the clip area's x parameter, value will be zero if no text
	 *         pixels are drawn to left of clip.
	 * @see Font#createGlyphVector(FontRenderContext, String)
	 */
    private int measureLeftOverhang(Component comp, String text) {
		Font font = comp.getFont();
		FontRenderContext frc = comp.getFontMetrics(font).getFontRenderContext();
		GlyphVector vector = font.createGlyphVector(frc, text);
		// Pixel bounds are measured with the origin at 0,0, so a negative x is how far the first
		// glyph reaches left of the origin. For example, x = -2 gives an overhang of 2. A glyph
		// that starts at or right of the origin gives 0.
		return Math.max(0, -vector.getPixelBounds(null, 0, 0).x);
    }
    
    /**
     * Extends the clip of the graphics to the left by the left overhang of the text
     * displayed by the given component, so that the left edge of the first letter
     * is not clipped.
     * 
     * @param comp the component in which text is displayed
     * @param text the text
     * @param g the (original) graphics object
     * @param clip the current clip
     */
	private void extendClipForOverhang(Component comp, String text, Graphics g, Shape clip) {
		// A null clip means painting is not clipped, so there is nothing to widen.
		if (clip != null) {
			int lsb = measureLeftOverhang(comp, text);
			if (lsb > 0) {
				// The clip moves left by the overhang and grows by the same amount, so its right
				// edge stays put. For example, x=0, width=100 with an overhang of 2 becomes x=-2,
				// width=102.
				Rectangle clipRect = new Rectangle(clip.getBounds());
				clipRect.x -= lsb;
				clipRect.width += lsb;
				g.setClip(clipRect);
			}
		}
	}
    
    /**
     * Sets up all renderer components.
     * @param labelCmp
     */
    private void setupComponents(ILabelComponent labelCmp) {
        setLayout(new RendererLayout());
        label = labelCmp;
        // JLayeredPane reads this client property when the component is added, so it must be set
        // before add(). PALETTE_LAYER keeps these children above the default header renderer
        // component, which goes in DEFAULT_LAYER.
        label.putClientProperty("layeredContainerLayer", PALETTE_LAYER);
        iconLabel = new OptimizedLabel();
        iconLabel.setIconTextGap(0);
        iconLabel.putClientProperty("layeredContainerLayer", PALETTE_LAYER);
        indexLabel = createIndexLabel();
        indexLabel.putClientProperty("layeredContainerLayer", PALETTE_LAYER);
		textArea = new VTableHeaderTextArea();
        textArea.putClientProperty("layeredContainerLayer", PALETTE_LAYER);
        this.add(iconLabel);
        this.add(indexLabel);
        this.add(label.getComponent());
        this.add(textArea);
        // The text area stays hidden until text wrapping is switched on.
        textArea.setVisible(false);
    }
    
    /**
     * Creates the index label.
     * @return the index label.
     */
    protected JLabel createIndexLabel() {
   		return new OptimizedLabel();
   	}
    
    /**
     * Returns the index label.
     * @return the index label.
     * @see #createIndexLabel()
     */
    protected JLabel getIndexLabel() {
   		return indexLabel;
   	}
    
    
    /**
     * Returns the width of the first column whose header value (or identifier) equals the given value.
     * @param headerValue the header value to look for.
     * @return the column width, or 0 if no column matches.
     */
    protected int getColumnWidthByHeaderValue(Object headerValue) {
    	// Requires ownerTable_ to be set. The first matching column wins, and a column with a null
    	// header value is matched by its identifier, compared with equals.
    	TableColumnModel tableColModel = ownerTable_.getTableHeader().getColumnModel();
    	int nColumns = tableColModel.getColumnCount();
    	for (int i = 0; i < nColumns; i++) {
    		TableColumn column = tableColModel.getColumn(i);
    		Object colHeaderValue = column.getHeaderValue();
    		if (colHeaderValue == null) {
    			colHeaderValue = column.getIdentifier();
    		}
    		if (colHeaderValue != null && colHeaderValue.equals(headerValue)) {
    			return column.getWidth();
    		}
    	}
    	return 0;
    }
    
    /**
     * Specifies the optional additional bottom space to this renderer.
     * @param space the additional bottom space.
     */
    public void setExtraBottomSpace(int space) {
        extraBottomSpace = space;
    }
    
    /**
     * Enables or disables optional icon and index of the header cell.
     * @param iconIndexTextEnabled if true, the optional icon and index  of the header cell is
     * enabled; false otherwise (default).
     */
    public void setIconIndexTextEnabled(boolean iconIndexTextEnabled) {
    	this.iconIndexTextEnabled = iconIndexTextEnabled;
    	iconLabel.setVisible(iconIndexTextEnabled);
        indexLabel.setVisible(iconIndexTextEnabled);
    }
    
    /**
     * Enables or disables forced index label text width.
     * @param forcedIconIndexTextWidthEnabled if true, index label will have the forced width
     * set by {@link #setForcedIconIndexTextWidth(int)}; otherwise its preferred width.
     * @see #setForcedIconIndexTextWidth(int)
     */
    public void setForcedIconIndexTextWidthEnabled(boolean forcedIconIndexTextWidthEnabled) {
    	this.forcedIconIndexTextWidthEnabled = forcedIconIndexTextWidthEnabled;
    }
    
    
    /**
     * Set the forced width of the index label.
     * @param forcedIconIndexTextWidth the forced index label width.
     */
    public void setForcedIconIndexTextWidth(int forcedIconIndexTextWidth) {
    	this.forcedIconIndexTextWidth = forcedIconIndexTextWidth;
    }
    
    /**
     * Enables or disables the text wrapping.
     * @param textWrappingEnabled is set to true, text wrapping is enabled. 
     */
    public void setTextWrappingEnabled(boolean textWrappingEnabled) {
        boolean oldValue = isTextWrappingEnabled();
        this.textWrappingEnabled = textWrappingEnabled;
        // Text moves only on an actual change of state. Switching on moves the label text into the
        // text area and empties the label. Switching off copies it back and hides the area.
        if(!oldValue && textWrappingEnabled) {
            textArea.setText(label.getText());
            label.setText("");
            textArea.setVisible(true);
        }else if(oldValue && !textWrappingEnabled) {
            label.setText(textArea.getText());
            textArea.setVisible(false);
        }
    }
   
    /**
     * Enables or disables word breaking.
     * @param wrap if set to true, word breaking will be used for text wrapping; 
     * if false, word wrapping will be used for text wrapping.
     * @see #setTextWrappingEnabled(boolean)
     */
    public void setWordBreakingEnabled(boolean wrap) {
    	this.wordBreakingEnabled = wrap;
    }
    
    /**
     * Specifies the maximum text lines count which can be used in text wrapping.
     * @param maxLines the max text lines count used in text wrapping.
     */
    public void setMaxTextLines(int maxLines) {
        maxTextLines = maxLines;
    };
    
    /**
     * Returns flag if text wrapping is enabled.
     * @return how previously set.
     * @see #setTextWrappingEnabled(boolean)
     */
    public boolean isTextWrappingEnabled() {
        return textWrappingEnabled;
    }
    
   
    /*
     * Replaces the underlying default header renderer component with a new one
     * obtained from the default renderer of the table header UI.
    */
    private void updateRendererComponent(boolean isSelected, int col) {
        TableCellRenderer defaultRenderer = null;
    	JTableHeader tableHeader = ownerTable_.getTableHeader();
        if(tableHeader.getUI() instanceof BasicTableHeaderUI) {
            defaultRenderer = ((BasicTableHeaderUI)tableHeader.getUI()).getDefaultRenderer();
        }
        // Only one default renderer component is kept as a child. The previous one is removed on
        // every call, even when no new one can be obtained.
        if(headerRendererComponent != null) {
            this.remove(headerRendererComponent);
        }
        if(defaultRenderer != null) {
            // A negative column index is passed on as Integer.MAX_VALUE. The row is always -1 and
            // the value empty, so the returned component shows no header text. The text is drawn
            // by this renderer's own label or text area.
            col = col >= 0 ? col : Integer.MAX_VALUE;
            // The cast throws ClassCastException if the default renderer returns a component that
            // is not a JComponent.
            headerRendererComponent = (JComponent)defaultRenderer.
                    getTableCellRendererComponent(ownerTable_, "", false, isSelected, -1, col);
            // DEFAULT_LAYER places this component below the PALETTE_LAYER labels, so its
            // background and border are painted beneath the text.
            this.add(headerRendererComponent, DEFAULT_LAYER);
        }
    }
    
    /**
     * Sets the string value.
     * @param value string representation for value.
     */
    public void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
    
    /**
     * The null checks cover calls made before setupComponents has assigned the fields. The font is
     * passed only to the text children, never to this pane itself.
     */
    public void setFont(Font font) {
        if(textArea != null) {
            textArea.setFont(font);
        }
        if(label != null) {
            label.setFont(font);
        }
    }
    
    
    public void setForeground(Color fg) {
        if(textArea != null) {
            textArea.setForeground(fg);
        }
        if(label != null) {
            label.setForeground(fg);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(textArea != null) {
            textArea.setEnabled(enabled);
        }
        if(label != null) {
            label.setEnabled(enabled);
        }
        if( iconLabel != null) {
        	iconLabel.setEnabled(enabled);
        }
    }
    
    
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if(label != null) {
            label.setBackground(bg);
        }
        if(textArea != null) {
            textArea.setBackground(bg);
        }
    }
    
    
    /**
     * While icon and index mode is on, the icon goes to the separate icon label. Otherwise it goes
     * into the text label itself.
     */
    public void setIcon(Icon icon) {
		if (iconIndexTextEnabled) {
			iconLabel.setIcon(icon);
		} else {
			label.setIcon(icon);
		}
    }
    
    
    /**
     * In icon and index mode the gap is only stored for RendererLayout. Otherwise the label
     * applies it directly.
     */
    public void setIconTextGap(int iconTextGap) {
    	if (iconIndexTextEnabled) {
    		this.iconTextGap = iconTextGap;
    	} else {
    		label.setIconTextGap(iconTextGap);
    	}
    }
    
    
    public void setIconIndexTextGap(int iconIndexTextGap) {
    	this.iconIndexTextGap = iconIndexTextGap;
    }
    
    
    public void setHorizontalAlignment(int alignment) {
        if(label != null) {
            label.setHorizontalAlignment(alignment);
        }        
    }

   
    public void setText(String text) {
        if(isTextWrappingEnabled()) {
            if(textArea != null) {
                textArea.setText(text);
            }
        }else if(label != null) {
            label.setText(text);
        }
    }
    
    public void setIndexText(String indexText) {
    	indexLabel.setText(indexText);
    }
    

    public String getText() {
        if(isTextWrappingEnabled()) {
            return textArea != null ? textArea.getText() : "";
        }else {
            return label != null ? label.getText() : "";
        }
    }
    

    /**
     * Initializes this renderer component.
     * <p>
     * This method called from {@link #getTableCellRendererComponent}.
     * @param table the table this renderer is used within.
     * @param hasFocus 
     * @param column
     */
    protected void init(VTable table, boolean hasFocus, int column) {
        ownerTable_ = table;
        if (table != null) {
            setTextWrappingEnabled(table.isHeaderTextWrappingEnabled());
            setWordBreakingEnabled(table.isHeaderWordBreakingEnabled());
            setMaxTextLines(table.getHeaderMaxTextLines());
            updateRendererComponent(hasFocus, column);
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                // A color set explicitly on the header wins over the look-and-feel default.
                setForeground(header.isForegroundSet() ? header.getForeground() : UIManager.getColor("TableHeader.foreground"));
                setBackground(header.isBackgroundSet() ? header.getBackground() : UIManager.getColor("TableHeader.background"));
                Font f = header.getFont();
                if (f != null) {
                    f = ViewSystem.adjustFont(f);
                }
                setFont(f);
            }
        }
        // The extra bottom space is reset on every init. setExtraBottomSpace therefore has effect
        // only when called after getTableCellRendererComponent.
        extraBottomSpace = 0;
        setOpaque(true);
        if(headerRendererComponent != null) {
            Insets ins = headerRendererComponent.getInsets();
            // The border repeats the insets of the default renderer component, plus 2 px of right
            // padding, so the text lines up inside that component's drawn border.
            setBorder(ins != null ? new CompoundBorder(new EmptyBorder(ins), paddingBorder) : paddingBorder);
            headerRendererComponent.setOpaque(UIManager.getBoolean("TableHeader.opaque"));
        }else {
            // Without a default renderer component, the look-and-feel cell border is used instead.
            setBorder(new CompoundBorder(UIManager.getBorder("TableHeader.cellBorder"), paddingBorder));
        }
    }
    
    /**
     * Initializes this renderer for the given table and column and sets the value.
     * @param table
     * @param value
     * @param isSelected
     * @param hasFocus
     * @param row
     * @param column
     */
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only a VTable runs init. For any other table, ownerTable_ and the settings from the
        // previous call stay in place.
        if(table instanceof VTable) {
            init((VTable)table, hasFocus, column);
        }
        setValue(value);
        return this;
    }
    
    /**
     * This is our specific swing layout manager for this renderer.
     */
    class RendererLayout implements LayoutManager {
        public void addLayoutComponent(String name, Component comp) {}
        
        public void removeLayoutComponent(Component comp) {}
        
        public Dimension minimumLayoutSize(Container parent) {
            // The minimum size is always the preferred size, so the layout never reports a smaller
            // cell.
            return preferredLayoutSize(parent);
        }
        
        public Dimension preferredLayoutSize(Container parent) {
        	Dimension iconSize = iconLabel.getPreferredSize();
        	Dimension indexSize = indexLabel.getPreferredSize();
            Dimension labelSize = label.getComponent().getPreferredSize();
            Component aComp = textArea;
            Insets ins = parent.getInsets();
            int width = ins.left + ins.right;
            int height = ins.top + ins.bottom + extraBottomSpace;
            width += labelSize.width;
            if (iconIndexTextEnabled) {
            	int indexWidth;
            	if (forcedIconIndexTextWidthEnabled) {
            		indexWidth = forcedIconIndexTextWidth; 
            	} else {
            		indexWidth = indexSize.width;
            	}
            	// Example: icon 16, index 12, gaps 4 and 2 add 34 px to the label width.
            	width += iconSize.width + indexWidth + iconTextGap + iconIndexTextGap;
            }
            if(textWrappingEnabled) {
                if( aComp instanceof VTableHeaderTextArea) {
                	VTableHeaderTextArea textArea = (VTableHeaderTextArea)aComp;
                    // width already contains the insets
                    int availableTextAreaWidth = getColumnWidthByHeaderValue(getText()) - width;
                    if (availableTextAreaWidth <= 0) {
                        // Fall back to 40 px when the column is not found or is already full, so
                        // wrapping still has a positive width.
                        availableTextAreaWidth = 40;
                    }
                    textArea.refreshWrappedLines(availableTextAreaWidth);
                }
            }
            Dimension aSize = aComp.getPreferredSize();
            if(textWrappingEnabled) {
                width += aSize.width;
            }
            int iconTextHeight = labelSize.height;
            if (textWrappingEnabled) {
            	if (iconTextHeight < aSize.height) {
            		iconTextHeight = aSize.height;
            	}
            }
            if (iconIndexTextEnabled) {
            	if (iconTextHeight < iconSize.height) {
            		iconTextHeight = iconSize.height;
            	}
            	if (iconTextHeight < indexSize.height) {
            		iconTextHeight = indexSize.height;
            	}
            }
            height += iconTextHeight;
            // One extra pixel is added to the width on top of the measured content.
            return new Dimension(width + 1, height);
        }
        
        public void layoutContainer(Container parent) {
        	Component icon = iconLabel;
        	Dimension iconSize = icon.getPreferredSize();
        	Component index = indexLabel;
        	Dimension indexSize = index.getPreferredSize();
        	Component labelCmp = label.getComponent();
        	Dimension labelSize = labelCmp.getPreferredSize();
        	Component aComp = textArea;
        	Dimension aSize = aComp.getPreferredSize();
        	Insets ins = parent.getInsets();
        	// h holds the inner width, the cell width minus the left and right insets.
        	int h = parent.getWidth() - ins.left - ins.right;
        	int headerWidthLeft = labelSize.width;
            if (iconIndexTextEnabled) {
            	headerWidthLeft += indexSize.width;
            	headerWidthLeft += iconSize.width;
            }
        	int availableHeightForIconTextAndText = parent.getHeight() - ins.top - ins.bottom - extraBottomSpace;
        	int iconTextHeight;
        	if (textWrappingEnabled) {
        		// The wrapped text height is clamped to the available height, so it never spills
        		// past the cell.
        		iconTextHeight = Math.min(Math.max(labelSize.height, aSize.height), availableHeightForIconTextAndText);
        	} else {
        		iconTextHeight = labelSize.height;
        	}
        	int viewRectWidth = h;
    		int viewRectOffsetLeft = 0;
    		int headerAreaWidth = parent.getBounds().width;
    		Rectangle spaceOut = null;
    		JViewport viewport = getViewport();
			if (viewport != null) {
    			Rectangle viewRect = viewport.getViewRect();
    			boolean isFreezablePane = ownerTable_ instanceof VFreezableTable;
    			// For a freezable table with a frozen area, the visible rectangle is taken to
    			// start at the frozen area width. Columns scrolled under the frozen part then
    			// count as hidden.
    			if (isFreezablePane) {
    				int frozenAreaWidth = ((VFreezableTable)ownerTable_).getFrozenAreaWidth();
    				if (frozenAreaWidth > 0) {
    					viewRect.x = frozenAreaWidth;
    				}
    			}
    			Container header = parent.getParent();
    			Rectangle headerBounds = header != null ? header.getBounds() : null;
    			Rectangle headerAreaBounds = parent.getBounds();
    			if (headerBounds != null) {
                    // The cell bounds are offset by the header's own position so they can be
                    // compared with the viewport's view rectangle.
                    headerAreaBounds.setBounds(headerAreaBounds.x + headerBounds.x, headerAreaBounds.y + headerBounds.y, headerAreaBounds.width, headerAreaBounds.height);
    			}
    			spaceOut = headerAreaBounds.intersection(viewRect);
    			// With no overlap, Rectangle.intersection yields a negative width. viewRectWidth
    			// then stays at or below 0 and no shift happens.
    			viewRectWidth = spaceOut.width - ins.left - ins.right;
    			viewRectOffsetLeft = spaceOut.x - headerAreaBounds.x;
    		}
			int shiftStringToVisibleAreaAndLeft = 0;
			int shiftStringToVisibleAreaAndLeftText = 0;
        	int labelAndIconWidth = textWrappingEnabled ? headerWidthLeft : h;
        	int iconAlignment = labelCmp != null ? label.getHorizontalAlignment() : JLabel.LEFT;
        	boolean shiftToVisibleArea = ViewSystem.shouldShowHeaderNameInVisibleArea();
        	if (shiftToVisibleArea) {
        		// Content is shifted only when the cell is partly scrolled out on the left, the
        		// cell is wide enough for all of its content, and the label is not right-aligned.
        		if (viewport != null && viewRectWidth > 0 && viewRectOffsetLeft > 0 &&
        				(textWrappingEnabled ?
        						headerAreaWidth >= (headerWidthLeft + aSize.width + ins.left + ins.right) :
        						headerAreaWidth >= (headerWidthLeft + ins.left + ins.right)) &&
        				iconAlignment != JLabel.RIGHT) {
        			// A centered, unwrapped label is shifted by half the hidden width because it
        			// is already centered over the whole cell. For example, 60 px hidden gives a
        			// shift of 30.
        			shiftStringToVisibleAreaAndLeft = iconAlignment == JLabel.CENTER && !textWrappingEnabled ? viewRectOffsetLeft / 2 : viewRectOffsetLeft;
        			shiftStringToVisibleAreaAndLeftText = shiftStringToVisibleAreaAndLeft;
        			if (!textWrappingEnabled) {
        				// When the visible part is narrower than the content, the shift is pulled
        				// back so the content ends at the cell's right edge instead of running
        				// past it.
        				if (viewRectWidth - ins.left - ins.right < headerWidthLeft) {
        					shiftStringToVisibleAreaAndLeft -=
        							iconAlignment == JLabel.CENTER ?
        									(headerWidthLeft - viewRectWidth) / 2 :
        										headerWidthLeft - (viewRectWidth - ins.left - ins.right);
        				}
        			} else {
        				if (viewRectWidth < headerWidthLeft - ins.left + aSize.width) {
        					shiftStringToVisibleAreaAndLeft -= headerWidthLeft - ins.left + aSize.width - viewRectWidth;
        					shiftStringToVisibleAreaAndLeftText -=
        							iconAlignment == JLabel.CENTER ?
        									(headerWidthLeft - ins.left + aSize.width - viewRectWidth) / 2 :
        										headerWidthLeft - ins.left + aSize.width - viewRectWidth;
        				}
        			}
        		}
        	} else {
            	shiftStringToVisibleAreaAndLeft = 0;
            	shiftStringToVisibleAreaAndLeftText = 0;
        	}
            int leftPos = shiftStringToVisibleAreaAndLeft + ins.left;
            int underIndexLabelDeltaHeight = 2;
            // Vertically centered with integer halves. For example, 30 available and 15 high gives
            // ins.top + 15 - 7 = ins.top + 8.
            int iconTextYPos = ins.top + (availableHeightForIconTextAndText / 2 - iconTextHeight / 2);
            int indexMeasuredWidth = 0;
            String indexText = indexLabel.getText();
            // A blank index text takes no horizontal space, even when a forced index width is
            // enabled.
            if (indexText != null && indexText.trim().length() > 0) {
                indexMeasuredWidth = forcedIconIndexTextWidthEnabled ? forcedIconIndexTextWidth : indexSize.width;
            }
            if (iconIndexTextEnabled) {
            	int iconYPos = iconTextYPos + ((iconTextHeight - iconSize.height) / 2);
            	int iconRectHeight = iconSize.height;
            	icon.setBounds(leftPos, iconYPos, iconSize.width, iconRectHeight);
            	index.setBounds
            	(
            		leftPos + iconSize.width + iconIndexTextGap,
            		iconYPos + ((iconRectHeight - 1) / 2) - underIndexLabelDeltaHeight,
            		indexMeasuredWidth, indexSize.height
        		);
            }
            int iconTextX = iconSize.width + iconTextGap;
            if (indexMeasuredWidth > 0) {
                iconTextX += (indexMeasuredWidth + iconIndexTextGap);
            }
            labelCmp.setBounds
            (
        		iconIndexTextEnabled ? leftPos + iconTextX : leftPos, 
        		iconTextYPos,
            	iconIndexTextEnabled ? labelAndIconWidth - iconTextX : labelAndIconWidth, iconTextHeight
            );
            int basicAreaXPos = shiftStringToVisibleAreaAndLeftText + ins.left + labelSize.width;
            int extraAreaXPos = iconIndexTextEnabled ? iconTextX : (
                    label.getIcon() != null ? label.getIconTextGap() : 0);
            // The text area gets the inner width left over after the label, the gap and, in icon
            // and index mode, the icon part.
            int aREsize = h - ((basicAreaXPos) + extraAreaXPos);
            if (viewRectWidth > 0 &&
            		viewRectWidth < ins.left + ins.right + (iconIndexTextEnabled ? iconTextX : 0)) {
            	// If the visible width cannot even hold the insets and the icon part, the text
            	// area gets no width.
            	aREsize = 0;
            }
            // These provisional bounds matter. refreshWrappedLines falls back to getWidth() when
            // the passed width is not positive.
            aComp.setBounds
        	(
            	basicAreaXPos + extraAreaXPos,
            	ins.top + ((availableHeightForIconTextAndText / 2 - iconTextHeight / 2)), 
    			aREsize,
            	iconTextHeight
    		);
			int aRESizeX = basicAreaXPos + extraAreaXPos;
			int lines = 0;
			int aRealHeight;
			if (aComp instanceof VTableHeaderTextArea) {
				Insets taIns = ((VTableHeaderTextArea)aComp).getInsets();
				int aResizeWidth = aREsize - taIns.left - taIns.right;
				((VTableHeaderTextArea)aComp).refreshWrappedLines(aResizeWidth);
				lines = ((VTableHeaderTextArea)aComp).getLineCount();
				aSize = aComp.getPreferredSize();
				// reduce the line count until the text fits into the available height
				while (lines > 1 && aSize.height > availableHeightForIconTextAndText) {
					((VTableHeaderTextArea)aComp).refreshWrappedLines(aResizeWidth, --lines);
					aSize = aComp.getPreferredSize();
				}
				aRealHeight = aSize.height;
			} else {
				aSize = aComp.getPreferredSize();
				aRealHeight = aSize.height;
			}
			// Final bounds are vertically centered and never taller than the available height.
			aComp.setBounds(aRESizeX, ins.top + Math.max((availableHeightForIconTextAndText - aRealHeight) / 2, 0), aREsize, Math.min(availableHeightForIconTextAndText, aRealHeight));
            if(headerRendererComponent != null) {
                // The default renderer component always covers the whole cell, behind the labels.
                headerRendererComponent.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            }
        }
        
        // Helper method to get the Viewport
        private JViewport getViewport() 
        {
           // The result is null when the renderer has no JViewport ancestor. Layout then uses the
           // whole cell and never shifts the text.
           return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, VTableHeaderRenderer.this);
        }
    }
    

    
    /**
     * Label which is overriding the invalidate(), validate(), revalidate() and the
     * repaint() methods with empty implementations.
     */
    protected static class OptimizedLabel extends JLabel {
    	private static final long serialVersionUID = 1L;
        
        public OptimizedLabel() {
            super();
        }
        
        public void invalidate() {}
        public void validate() {}
        public void revalidate() {}
        public void repaint(long tm, int x, int y, int width, int height) {}
        public void repaint(Rectangle r) {}
        public void repaint() {}
    }
    
    private static class Label extends OptimizedLabel implements ILabelComponent {
		private static final long serialVersionUID = 1L;

		public JComponent getComponent() {
			return this;
		}    	
    }
    
    /**
     * Interface of the header label component.
     *
     */
    public interface ILabelComponent {
        void setText(String text);
        String getText();
        JComponent getComponent();
        void putClientProperty(Object key, Object value);
        void setEnabled(boolean aFlag);
        void setForeground(Color fg);
        void setBackground(Color bg);
        void setFont(Font font);
        void setHorizontalAlignment(int alignment);
        int getHorizontalAlignment();
        void setIcon(Icon icon);
        Icon getIcon();
        void setIconTextGap(int iconTextGap);
        int getIconTextGap();
    }
    
    
    /**
     * Custom table header text area for text wrapping.
     *
     */
    public class VTableHeaderTextArea extends JTextArea {
        private static final long serialVersionUID = 1L;
        private String lines[] = new String[] {""};
        private String wrappedLines[] = new String[] {""};
        
        @Override
		public Dimension getPreferredSize() {
			Dimension d = new Dimension();
			Font f = getFont();
			if(f == null) {
				// If no font is set, the TableHeader.font default is used for measuring.
				f = UIManager.getFont("TableHeader.font");
			}
			FontMetrics fm = getFontMetrics(f);
			int mh = fm.getHeight();
			int width = 0;
			for(int i = 0; i < lines.length; i++) {
				width = Math.max(width, SwingUtilities.computeStringWidth(fm, lines[i]));
			}
			Insets ins = getInsets();
			width += (ins.left + ins.right);
			width += 2;
			d.width = width;
			d.height = (mh * lines.length) + ins.top + ins.bottom;
			return d;
		}

        public void paint(Graphics g) {
            FontMetrics fm = getFontMetrics(getFont());
            int mh = fm.getHeight();
            // The first baseline is the line height minus the descent. For example, a height of 15
            // with a descent of 3 puts it at y=12. Each further line is one height lower.
            int adjY = mh - fm.getDescent();
            int adjX = 0;
            int textAreaWidth = getWidth();
	    	int headerAreaAlignment = label != null ? label.getHorizontalAlignment() : JLabel.LEFT;
			Shape clipBounds = g.getClip();
			extendClipForOverhang(this, getText(), g, clipBounds);
            for(int i = 0; i < wrappedLines.length; i++) {
    	    	// The alignment follows the label. A line wider than the area starts at 0 instead
    	    	// of a negative x.
    	    	if (headerAreaAlignment == JLabel.RIGHT || headerAreaAlignment == JLabel.CENTER) {
    	    		int stringWidth = SwingUtilities.computeStringWidth(fm, wrappedLines[i]);
    	    		adjX = headerAreaAlignment == JLabel.RIGHT ?
    	    				Math.max(0, textAreaWidth - stringWidth) :
    	    					Math.max(0, (textAreaWidth - stringWidth) / 2);
    	    	}
                g.drawString(wrappedLines[i], adjX, adjY);
                adjY += mh;
            }
            g.setClip(clipBounds);
        }
        
        public int getLineCount() {
            return wrappedLines.length;
        }
        
        /**
         * Performs text wrapping.
         * @param width
         */
        protected void refreshWrappedLines(int width) {
        	refreshWrappedLines(width, maxTextLines);
        }

        /**
         * Performs text wrapping.
         * @param width
         * @param maxTextLines
         */
        void refreshWrappedLines(int width, int maxTextLines) {
            // A width of 0 or less falls back to the current width. If that is also 0, or wrapping
            // is off, the text is kept as one unwrapped line.
            width = width > 0 ? width : this.getWidth();
            FontMetrics fm = getFontMetrics(getFont());
            if(width > 0 && VTableHeaderRenderer.this.isTextWrappingEnabled()) {
            	boolean append3Dots = false;
                lines = VUtilityFunctions.wrapStringToLines
	            (
	        		getText(), fm, width, maxTextLines,
	        		VTableHeaderRenderer.this.wordBreakingEnabled, append3Dots
	    		);
                // cutWords receives a copy, so the lines used by getPreferredSize are not the
                // array it is given. Only wrappedLines is painted and counted.
                wrappedLines = new String[lines.length];
                System.arraycopy(lines, 0, wrappedLines, 0, wrappedLines.length);
                VUtilityFunctions.cutWords(wrappedLines, fm, width);
            }else {
                lines = new String[] {getText()};
                wrappedLines = new String[] {getText()};
            }
        }
    }
}
