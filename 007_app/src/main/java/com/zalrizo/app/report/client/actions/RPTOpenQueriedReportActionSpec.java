/*
 * Holds the settings of one queried-report action: which view spec resource to load, which query
 * type and query data to apply, where the view goes, and how it is focused, hidden or updated.
 * Instances are built from XML by the converter and afterwards are only read. TargetFrameSpec
 * encodes the destination in one field: a null name means the user chooses at run time, the shared
 * sentinel string means the invoking frame, and any other name means a named frame.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import javax.annotation.Nonnull;

public class RPTOpenQueriedReportActionSpec extends AbstractActionSpec {
	
	private String viewSpecResource;

	private String queryType;

	private XMLData querySpecData;
	
	private TargetFrameSpec targetFrameSpec;
	
	private String viewNameTemplate;
	
	private boolean requestFocus;
	
	private boolean hideOnWorkspaceLoad;
	
	private boolean updateSubscriptionOnly;

	/**
	 * targetFrameSpec is required; the strings and querySpecData may be null, and a null
	 * viewNameTemplate means the view spec's own name is used.
	 */
	public RPTOpenQueriedReportActionSpec(
			String viewSpecResource,
			String queryType,
			XMLData querySpecData,
			@Nonnull TargetFrameSpec targetFrameSpec,
		 	String viewNameTemplate,
			boolean requestFocus,
			boolean hideOnWorkspaceLoad,
			boolean updateSubscriptionOnly) {
		super();
		
		this.queryType = queryType;
		this.querySpecData = querySpecData;
		this.viewSpecResource = viewSpecResource;
		this.targetFrameSpec = targetFrameSpec;
		this.viewNameTemplate = viewNameTemplate;
		this.requestFocus = requestFocus;
		this.hideOnWorkspaceLoad = hideOnWorkspaceLoad;
		this.updateSubscriptionOnly = updateSubscriptionOnly;
	}

	/**
	 * @return Returns the querytype.
	 */
	public String getQueryType() {
		return queryType;
	}
	
	/**
	 * @return Returns the query spec data.
	 */
	public XMLData getQuerySpecData() {
		return querySpecData;
	}

	/**
	 * @return Returns the view spec resource.
	 */
	public String getViewSpecResource() {
		return viewSpecResource;
	}

	/**
	 * @return the targetFrameSpec
	 */
	public TargetFrameSpec getTargetFrameSpec() {
		return targetFrameSpec;
	}
	
	/**
	 * @return the viewNameTemplate
	 */
	public String getViewNameTemplate() {
		return viewNameTemplate;
	}
	
	/**
	 * @return the requestFocus
	 */
	public boolean getRequestFocus() {
		return requestFocus;
	}
	
	/**
	 * @return the hideOnWorkspaceLoad
	 */
	public boolean getHideOnWorkspaceLoad() {
		return hideOnWorkspaceLoad;
	}
	
	/**
	 * @return the updateSubscriptionOnly
	 */
	public boolean isUpdateSubscriptionOnly() {
		return updateSubscriptionOnly;
	}

	/**
	 * Equal only when the base spec matches and every field here matches, the booleans by value
	 * and the rest through UtilityFunctions.eq.
	 */
	@Override
	public boolean equalsTo(IActionSpec spec) {
		RPTOpenQueriedReportActionSpec queriedReportActionSpec;
		return super.equalsTo(spec)
			&& UtilityFunctions.eq(
				(queriedReportActionSpec = (RPTOpenQueriedReportActionSpec) spec).queryType,
				queryType)
			&& UtilityFunctions.eq(queriedReportActionSpec.querySpecData, querySpecData)
			&& UtilityFunctions.eq(queriedReportActionSpec.viewSpecResource, viewSpecResource)
			&& UtilityFunctions.eq(queriedReportActionSpec.targetFrameSpec, targetFrameSpec)
			&& UtilityFunctions.eq(queriedReportActionSpec.viewNameTemplate, viewNameTemplate)
			&& queriedReportActionSpec.requestFocus == requestFocus
			&& queriedReportActionSpec.hideOnWorkspaceLoad == hideOnWorkspaceLoad
			&& queriedReportActionSpec.updateSubscriptionOnly == updateSubscriptionOnly;
	}

	static class TargetFrameSpec {
		
		/**
		 * Sentinel for the invoking frame; isCurrentFrame tests it by reference, so only the
		 * instance supplied by createCurrent counts.
		 */
		private static String currentFrameName = "<current>";
		
		private String frameName;
		
		private boolean viewDetached;

		private TargetFrameSpec(String frameName, boolean viewDetached) {
			this.frameName = frameName;
			this.viewDetached = viewDetached;
		}

		/**
		 * A null name marks the frame choice as postponed; actionPerformed replaces such a target
		 * before its viewDetached is ever read.
		 */
		static TargetFrameSpec createPostponed() {
			return new TargetFrameSpec(null, false);
		}
		
		static TargetFrameSpec createDefined(@Nonnull String frameName, boolean viewDetached) {
			if (frameName == null) {
				throw new IllegalArgumentException("Frame name cannot be null");
			}
			return new TargetFrameSpec(frameName, viewDetached);
		}
		
		static TargetFrameSpec createCurrent(boolean viewDetached) {
			return new TargetFrameSpec(currentFrameName, viewDetached);
		}

		boolean isPostponed() {
			return frameName == null;
		}
		
		/**
		 * A defined frame whose name has the same text as the sentinel but is a different string
		 * object is treated as a named frame.
		 */
		boolean isCurrentFrame() {
			return isPostponed()
				? false
				: frameName == currentFrameName;
		}
		
		/**
		 * Null for postponed and current targets, so callers get a name only for a defined frame.
		 */
		String getFrameName() {
			return isPostponed() || isCurrentFrame()
				? null
				: frameName;
		}

		boolean isViewDetached() {
			return viewDetached;
		}

		@Override
		public boolean equals(Object o) {
			return this == o
				|| ((o instanceof TargetFrameSpec)
					&& UtilityFunctions.eq(frameName, ((TargetFrameSpec) o).frameName)
					&& viewDetached == ((TargetFrameSpec) o).viewDetached);
		}
	}
}
