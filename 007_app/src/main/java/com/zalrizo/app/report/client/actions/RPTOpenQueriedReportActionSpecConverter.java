/*
 * Converts RPTOpenQueriedReportActionSpec to and from an XML string. Spec settings become
 * attributes of the root element, and the query data is stored as an embedded document part. Focus
 * is stored inverted as skipFocus and absent boolean attributes read as false, so a minimal
 * definition gives a focusing, visible action that replaces the whole view spec. The target frame
 * is written with only the attributes its kind needs and read back by the matching rules.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTOpenQueriedReportActionSpecConverter
	implements IActionSpecConverter<RPTOpenQueriedReportActionSpec> {

	private static final String QUERY_TYPE_ATTRIBUTE = "queryType";

	private static final String VIEW_SPEC_RESOURCE_ATTRIBUTE = "viewSpecResource";

	private static final String FRAME_SELECTION_POSTPONED_ATTRIBUTE =
		"isFrameSelectionPostponed";

	private static final String FRAME_NAME_ATTRIBUTE = "frameName";

	private static final String VIEW_DETACHED_ATTRIBUTE = "isViewDetached";

	private static final String VIEW_NAME_TEMPLATE_ATTRIBUTE = "viewNameTemplate";

	private static final String SKIP_FOCUS_ATTRIBUTE = "skipFocus";

	private static final String HIDE_ON_WORKSPACE_LOAD_ATTRIBUTE = "hideOnWorkspaceLoad";
	
	private static final String UPDATE_SUBSCRIPTION_ONLY_ATTRIBUTE = "updateSubscriptionOnly";

	public Class<RPTOpenQueriedReportActionSpec> getSpecClass() {
		return RPTOpenQueriedReportActionSpec.class;
	}

	public String specToString(RPTOpenQueriedReportActionSpec spec) {
		XMLData result = new XMLData();
		result.setAttributeValue(QUERY_TYPE_ATTRIBUTE, spec.getQueryType());
		result.setAttributeValue(VIEW_SPEC_RESOURCE_ATTRIBUTE, spec.getViewSpecResource());
		if (spec.getViewNameTemplate() != null) {
			result.setAttributeValue(VIEW_NAME_TEMPLATE_ATTRIBUTE, spec.getViewNameTemplate());
		}
		// Inverted so that the default, an absent attribute, means focus is requested.
		result.setAttributeValue(SKIP_FOCUS_ATTRIBUTE, !spec.getRequestFocus());
		result.setAttributeValue(HIDE_ON_WORKSPACE_LOAD_ATTRIBUTE, spec.getHideOnWorkspaceLoad());
		result.setAttributeValue(UPDATE_SUBSCRIPTION_ONLY_ATTRIBUTE, spec.isUpdateSubscriptionOnly());
		writeTargetFrameSpec(result, spec.getTargetFrameSpec());
		// The query data is added as a nested part; stringToSpec reads only the first part back.
		result.addData(spec.getQuerySpecData());
		return result.stringValue();
	}

	public RPTOpenQueriedReportActionSpec stringToSpec(String specString) {
		// A null string is a configuration error, not an empty spec.
		if (specString == null) {
			throw new BadConfigInfoException();
		}
		XMLData data = XMLData.valueOf(specString);
		XMLData dataParts[] = data.getDocumentParts();
		return new RPTOpenQueriedReportActionSpec(
			data.getAttributeStringValue(VIEW_SPEC_RESOURCE_ATTRIBUTE),
			data.getAttributeStringValue(QUERY_TYPE_ATTRIBUTE),
			dataParts != null && dataParts.length > 0 ? dataParts[0] : null,
			readTargetFrameSpec(data),
			data.getAttributeStringValue(VIEW_NAME_TEMPLATE_ATTRIBUTE, null),
			!data.getAttributeBooleanValue(SKIP_FOCUS_ATTRIBUTE, false),
			data.getAttributeBooleanValue(HIDE_ON_WORKSPACE_LOAD_ATTRIBUTE, false),
			data.getAttributeBooleanValue(UPDATE_SUBSCRIPTION_ONLY_ATTRIBUTE, false));
	}

	/**
	 * Decides the target kind. isFrameSelectionPostponed excludes both frameName and
	 * isViewDetached; without frameName the target is the current frame, otherwise the named
	 * frame. For example, isViewDetached="true" alone gives the current frame with a detached
	 * view.
	 */
	private RPTOpenQueriedReportActionSpec.TargetFrameSpec readTargetFrameSpec(XMLData data) {
		boolean frameSelectionPostponed =
			data.getAttributeBooleanValue(FRAME_SELECTION_POSTPONED_ATTRIBUTE, false);
		String frameName =
			data.getAttributeStringValue(FRAME_NAME_ATTRIBUTE, null);
		boolean viewDetachedDefined =
			data.isAttributeDefined(VIEW_DETACHED_ATTRIBUTE);
		boolean viewDetached =
			data.getAttributeBooleanValue(VIEW_DETACHED_ATTRIBUTE, false);
		if (frameSelectionPostponed && (frameName != null || viewDetachedDefined)) {
			throw new BadConfigInfoException("\"isFrameSelectionPostponed\" is not compatible with frame definition (\"frameName\" or \"isViewDetached\")");
		}
		if (frameSelectionPostponed) {
			return RPTOpenQueriedReportActionSpec.TargetFrameSpec.createPostponed();
		} else if (frameName == null) {
			return RPTOpenQueriedReportActionSpec.TargetFrameSpec.createCurrent(viewDetached);
		} else {
			return RPTOpenQueriedReportActionSpec.TargetFrameSpec.createDefined(frameName, viewDetached);
		}
	}

	private void writeTargetFrameSpec(
		XMLData data,
		RPTOpenQueriedReportActionSpec.TargetFrameSpec targetFrameSpec) {
		// Writes nothing for the current frame without detaching, which reads back as the same
		// target through the defaults. A postponed target writes only its flag, since the reader
		// rejects it together with the other attributes. A current detached target writes only
		// isViewDetached, and a named target writes both the name and the flag.
		if (!targetFrameSpec.isCurrentFrame() || targetFrameSpec.isViewDetached()) {
			if (targetFrameSpec.isPostponed()) {
				data.setAttributeValue(FRAME_SELECTION_POSTPONED_ATTRIBUTE, true);
			} else if (targetFrameSpec.isCurrentFrame()) {
				data.setAttributeValue(VIEW_DETACHED_ATTRIBUTE, true);
			} else {
				data.setAttributeValue(VIEW_DETACHED_ATTRIBUTE, targetFrameSpec.isViewDetached());
				data.setAttributeValue(FRAME_NAME_ATTRIBUTE, targetFrameSpec.getFrameName());
			}
		}
	}
}
