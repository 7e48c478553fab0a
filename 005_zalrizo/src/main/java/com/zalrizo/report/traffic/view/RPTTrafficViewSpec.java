package com.zalrizo.report.traffic.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.traffic.RPTTrafficEvent;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.RPTViewTypeRegistry;

import java.awt.Font;

/**
 * This class describe the way a view should display traffic.
 */
public class RPTTrafficViewSpec extends RPTAbstractViewSpec {
	
	// STATIC 

	/**
	 * Classes of RPTEvent given to an RPTTrafficView which are the listened to.
	 */
	public final static Class[] PROCESSABLE_EVENT_CLASSES = { RPTTrafficEvent.class };

	/**
	 * Limits the panel to its newest 100 rows.
	 */
	public final static int DEFAULT_MAX_ROW_COUNT = 100;

	/**
	 * Font.decode(null) yields the plain 12-point "Dialog" font.
	 */
	public final static Font DEFAULT_MESSAGE_FONT = Font.decode(null);
	
	// INSTANCE
	
	protected int maxRowCount_ = DEFAULT_MAX_ROW_COUNT;

	protected Font messageFont_;
	
	/**
	 * Constructor for a default configuration. <br>
	 * It uses the default maximum row count and the default message font.
	 */
	public RPTTrafficViewSpec() {
		
		// This spec has an empty name and no source references.
		this("", DEFAULT_MAX_ROW_COUNT, DEFAULT_MESSAGE_FONT, null);
	}

	/**
	 * Constructor.
	 * <br>
	 * @param	viewName Name of this view
	 * @param	maxRowCount : maximum number of rows in the view
	 * @param	font : Font which will be used to display message
	 */
	public RPTTrafficViewSpec(String viewName, int maxRowCount, Font font) {

		this(viewName, maxRowCount, font, null);
	}

	/**
	 * Constructor.
	 * <br>
	 * @param	viewName Name of this view
	 * @param	maxRowCount : maximum number of rows in the view
	 * @param	font : Font which will be used to display message
	 * @param	references : List of references to the report which will be used as source for this view 
	 */
	public RPTTrafficViewSpec(String viewName, int maxRowCount, Font font, IRPTReportReference[] references) {

		super(viewName, references);

		maxRowCount_ = maxRowCount;

		messageFont_ = font;
	}

	/**
	 * Constructor.
	 * <br>
	 * @param	viewName Name of this view
	 * @param	maxRowCount : maximum number of rows in the view
	 * @param	font : Font which will be used to display message
	 * @param	references : List of references to the report which will be used as source for this view 
	 * @param	failedReportReferences List of failed references for sources
	 */
	public RPTTrafficViewSpec(String viewName, int maxRowCount, Font font, IRPTReportReference[] references, IRPTReportReference[] failedReportReferences) {

		super(viewName, null, references, failedReportReferences);

		maxRowCount_ = maxRowCount;

		messageFont_ = font;
	}

	/**
	 * Copy Constructor.<br>
	 * 
	 * @param spec
	 *            instance of RPTTrafficViewSpec to copy
	 */
	public RPTTrafficViewSpec(RPTTrafficViewSpec spec) {

		// This constructor does not delegate to another, so the superclass no-argument constructor
		// runs first. Every inherited setting must be copied here, or the copy silently loses it.
		viewName_ = spec.getViewName();
		maxRowCount_ = spec.getMaxRowCount();
		messageFont_ = spec.getMessageFont();
		reportReferences_ = spec.getSourceReportReferences();
		unavailableReportReferences_ = spec.getUnavailableSourceReportReferences();
		setViewCloseMode(spec.getViewCloseMode());
		setResourceFilePath(spec.getResourceFilePath());
		setViewIncludeName(spec.getViewIncludeName());
		setIncludeContext(spec.isIncludeContext());
	}

	/**
	 * A Traffic view spec has no uncorrectable part to check.
	 */
	@Override
	protected void checkUncorrectablePart() throws RPTViewStructureException {

		// noop
	}

	/**
	 * Checks if this object shapes correctly a Traffic view.
	 * 
	 * @throws RPTViewStructureException
	 *             if maxRowCount_ is not positive
	 * @throws RPTViewStructureException
	 *             if messageFont_ is null
	 */
	public void checkStructure() throws RPTViewStructureException {

		super.checkStructure();

		// A row count of zero or less, or a missing font, makes the spec invalid, even though the
		// panel itself would accept a negative count as its absolute value.
		if (getMaxRowCount() <= 0 || getMessageFont() == null) {
			throw new RPTViewStructureException(RPTViewTypeRegistry.getInstance().getViewType(this));
		}
	}

	/**
	 * Returns the message font
	 * 
	 * @return the message font
	 */
	public Font getMessageFont() {

		return messageFont_;
	}

	/**
	 * Returns the max row count
	 * 
	 * @return the maximum row count
	 */
	public int getMaxRowCount() {

		return maxRowCount_;
	}

	/**
	 * Returns a string representation of this spec.
	 * 
	 * @return a string representation of this spec
	 */
	public String toString() {

		// The name and source references are left out.
		return getClass().getName() + " [ maxRowCount: " + getMaxRowCount() + " font: " + getMessageFont() + " ]";
	}
}
