/*
 * Handles a configured action that opens or refreshes a report view filtered by a query.
 * actionPerformed resolves the query type and collects the invoking frame, view and active records
 * into an ActionSourceProvider. It then builds and checks the query spec, picks the target frame
 * (asking the user when that choice is postponed), loads the view spec, optionally lets the user
 * edit the query, and applies it. Next it reuses a view of the same name in the target container
 * or inserts a new one; detaching and focusing are queued on the Swing event thread.
 * getTargetFrame finds or creates a named frame through the frame registry or the default
 * workspace, and protected hooks let subclasses filter candidates and adjust new frames.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.app.report.client.IRPTFrame;
import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWindowLoadingUtils;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceLoaderRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.RPTWorkspaceResourceFileNameRegistry;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.querytype.view.IRPTActionSourceProvider;
import com.zalrizo.report.querytype.view.IRPTReportQueryEditor;
import com.zalrizo.report.querytype.view.IRPTReportQuerySpec;
import com.zalrizo.report.querytype.view.IRPTReportQueryType;
import com.zalrizo.report.querytype.view.RPTReportQueryTypeRegistry;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.ResourceInfo;
import com.zalrizo.util.resourceloader.directory.DirectoryResourceLoader;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RPTOpenQueriedReportAction extends AbstractConfiguredAction<RPTOpenQueriedReportActionSpec> {

	/**
	 * True only when the JVM system property RPTOpenQueriedReportAction.CacheViewSpecs is set to
	 * "true", ignoring case; it is read once, when the class loads.
	 */
	private static final boolean cacheViewSpecs = Boolean.getBoolean("RPTOpenQueriedReportAction.CacheViewSpecs");

	/**
	 * Per-instance cache from view spec resource name to the loaded spec, null when caching is
	 * off. With caching on, each invocation reuses the same spec object, so later calls see the
	 * view name and hidden flag set on it earlier.
	 */
	private Map<String, IRPTViewSpec> viewSpecCache = cacheViewSpecs
			? new HashMap<String, IRPTViewSpec>(): null;
	
	public RPTOpenQueriedReportAction(IActionProperties properties) {
		super(properties);
	}

	public Class<RPTOpenQueriedReportActionSpec> getSpecClass() {
		return RPTOpenQueriedReportActionSpec.class;
	}

	public void actionPerformed(ActionEvent e) {
		RPTOpenQueriedReportActionSpec spec = getSpec();
		String queryType = spec.getQueryType();
		RPTReportQueryTypeRegistry queryTypeRegistry = RPTReportQueryTypeRegistry.getInstance();
		// The registry may be absent; that case and an unknown query type both end in the invalid
		// query type message below.
		IRPTReportQueryType queryTypeObject =
			queryTypeRegistry == null
			? null
			: queryTypeRegistry.getQueryType(queryType);
		if (queryTypeObject == null) {
			JOptionPane.showMessageDialog(ActionUtilities.getSourceFrame(e),
				VUtilityFunctions.getHtmlInitString() + "Could not perform action." +
				"<BR/>Invalid query type:<BR/>" + queryType,
				"Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		IRPTRecord selectedRecord = null;
		VFrame parentFrame = ActionUtilities.getSourceFrame(e);
		// Walks up from the component that fired the event to the nearest view component; the
		// event source must be a Component for this cast.
		IRPTViewComponent invokingComponent =
			VUtilityFunctions.getParentOfType(
				(Component) e.getSource(),
				IRPTViewComponent.class);
		IRPTView selectedView =
			invokingComponent != null
			? invokingComponent.getOwnerView()
			: null;
		// Falls back to the frame's selected view when the event did not come from inside a view.
		if (selectedView == null) {
			if (parentFrame instanceof IRPTActionDataProvider) {
				selectedView = ((IRPTActionDataProvider) parentFrame).getSelectedView();
			} else if (parentFrame instanceof IRPTFrame) {
				selectedView = ((IRPTFrame) parentFrame).getViewContainer().getSelectedView();
			}
		}
		IRPTRecord activeRecords[] = null;
		// A record is picked only when exactly one is active; with none or several, selectedRecord
		// stays null and the view name template is not filled in.
		if (selectedView instanceof IRPTActiveRecordProvider) {
			activeRecords = ((IRPTActiveRecordProvider) selectedView).getActiveRecords();
			if (activeRecords != null && activeRecords.length == 1) {
				selectedRecord = activeRecords[0];
			}
		}
		// Snapshot of the invocation context handed to the query type for both checkActionSource
		// and applyToViewSpec; activeRecords may be null.
		IRPTActionSourceProvider actionSourceProvider =
			new ActionSourceProvider(parentFrame, selectedView, activeRecords);

		ArrayList<String> errorList = new ArrayList<String>();
		IRPTReportQuerySpec querySpec;
		try {
			querySpec = queryTypeObject.createSpec();
		} catch(RPTException ree) {
			ViewSystem.getLogFacility().error().write(ree);
			JOptionPane.showMessageDialog(parentFrame,
				VUtilityFunctions.getHtmlInitString() +
					"Query could not be initialized.<BR/>" + ree.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The configured query data is loaded into the fresh spec before checking, so
		// checkActionSource sees the configured values; any message it adds to errorList stops the
		// action.
		querySpec.setData(spec.getQuerySpecData());
		queryTypeObject.checkActionSource(
			actionSourceProvider,
			querySpec,
			errorList);
		if (!errorList.isEmpty()) {
			VErrorDetailsDialog.showMessage(
				parentFrame,
				"Could not perform action \"" + getProperties().getProperty("Name") + "\".",
				"Error",
				VErrorDetailsDialog.OK_OPTION,
				JOptionPane.ERROR_MESSAGE,
				new JScrollPane(new JList(errorList.toArray(new String[errorList.size()]))));
			return;
		}
		RPTOpenQueriedReportActionSpec.TargetFrameSpec targetFrameSpec =
			spec.getTargetFrameSpec();
		// Postponed target: the user picks a frame in a modal dialog. The choice replaces
		// targetFrameSpec for this call only and leaves the configured spec unchanged, and any
		// result other than OK ends the action.
		if (targetFrameSpec.isPostponed()) {
			RPTOpenQueriedReportActionSpecEditor.RPTFrameSelectionPanel frameSelectionPanel =
				createFrameSelectionPanel();
			VOKCancelContainerDialog dialog =
				new VOKCancelContainerDialog(
					parentFrame,
					"Select Frame",
					true,
					frameSelectionPanel);
			dialog.pack();
			dialog.setMinimumSize(dialog.getPreferredSize());
			int dialogResult = dialog.showModal();
			dialog.dispose();
			if (dialogResult != JOptionPane.OK_OPTION) {
				return;
			}
			targetFrameSpec = frameSelectionPanel.getTargetFrameSpec();
		}
		final String frameName = targetFrameSpec.getFrameName();
		final boolean isCurrentFrame = targetFrameSpec.isCurrentFrame();
		// For the current frame the source frame is used directly; otherwise the named frame is
		// found, shown without being raised, or created.
		final IRPTFrame frame =
			isCurrentFrame
			? (IRPTFrame) parentFrame
			: getTargetFrame(frameName, false);
		if (frame == null) {
			JOptionPane.showMessageDialog(parentFrame,
				VUtilityFunctions.getHtmlInitString() +
					"Could not create frame \"" + frameName + "\"",
				"Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		String viewSpecResource = spec.getViewSpecResource();
		IRPTViewSpec viewSpec =
			viewSpecCache != null
			? viewSpecCache.get(viewSpecResource)
			: null;
		// On a cache miss, or with caching off, the spec is loaded from the resource; a null
		// result ends the action with no message from this method.
		if (viewSpec == null) {
			viewSpec = RPTVUtilityFunctions.createViewSpecFromFile(
				(Frame) frame,
				viewSpecResource);
			if (viewSpec == null) {
				return;
			}
			if (viewSpecCache != null) {
				viewSpecCache.put(viewSpecResource, viewSpec);
			}
		}
		// References as they were before applyToViewSpec runs; they are put back on the spec when
		// an existing view is updated.
		IRPTReportReference refs[] = viewSpec.getSourceReportReferences();
		// The template overrides the spec's own name. With one selected record it is filled from
		// that record's field values, so different records can lead to different names and thus to
		// different views found or created below.
		String viewName =
			spec.getViewNameTemplate() != null
			? spec.getViewNameTemplate()
			: viewSpec.getViewName();
		if (selectedRecord != null && viewSpec instanceof RPTAbstractViewSpec) {
			viewName = TextFormatter.getInstance().format(
				viewName,
				new RPTRecordFieldValueFiller(selectedRecord));
			((RPTAbstractViewSpec) viewSpec).setViewName(viewName);
		}
		if (querySpec.editBeforeApplying()) {
			// queryTypeRegistry is non-null here, since queryTypeObject was obtained from it.
			IRPTReportQueryEditor queryEditor =
				queryTypeRegistry.createQueryEditor(queryType);
			if (queryEditor == null) {
				JOptionPane.showMessageDialog(parentFrame,
					VUtilityFunctions.getHtmlInitString() +
						"Query parameters editor could not be initialized.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			queryEditor.initialize(viewSpec, querySpec, true);
			VOKCancelContainerDialog dialog =
				new VOKCancelContainerDialog(
					parentFrame,
					getProperties().getProperty("Name") + " - Parameters",
					true,
					queryEditor.getEditorComponent());
			dialog.pack();
			dialog.setMinimumSize(dialog.getPreferredSize());
			long dialogResult = dialog.showModal();
			dialog.dispose();
			// Any result other than OK abandons the action. The edited spec then replaces the
			// original.
			if (dialogResult != JOptionPane.OK_OPTION) {
				return;
			}
			querySpec = queryEditor.getSpec();
		}
		if (viewSpec instanceof RPTAbstractViewSpec) {
			((RPTAbstractViewSpec) viewSpec).setHiddenByDefault(spec.getHideOnWorkspaceLoad());
		}
		// Errors from applying the query are shown and end the action before any view in the
		// container is touched.
		queryTypeObject.applyToViewSpec(actionSourceProvider, viewSpec, querySpec, errorList);
		if (!errorList.isEmpty()) {
			VErrorDetailsDialog.showMessage(
				parentFrame,
				"Could not perform action.",
				"Error",
				VErrorDetailsDialog.OK_OPTION,
				JOptionPane.ERROR_MESSAGE,
				new JScrollPane(new JList(errorList.toArray(new String[errorList.size()]))));
			return;
		}
		final IRPTViewContainer container = frame.getViewContainer();
		// A one-element array lets the Runnable below read the view that is found or created here.
		// The lookup is by viewName, so a view with that name is reused rather than duplicated.
		final IRPTView[] viewToActivate =
			new IRPTView[] {RPTVUtilityFunctions.findView(container, viewName, false)};
		final boolean isNewInstance = viewToActivate[0] == null;
		int viewIndex;
		if (viewToActivate[0] == null) {
			viewToActivate[0] = RPTViewFactory.getInstance().createView(viewSpec);
			// the editors of the new view may not change its references, query or view name
			RPTEditorActivationParameters activationParameters = new RPTEditorActivationParameters();
			activationParameters.addParameterValue(
				"disableAddReferences",
				Boolean.TRUE);
			activationParameters.addParameterValue(
				"disableRemoveReferences",
				Boolean.TRUE);
			activationParameters.addParameterValue(
				"disableReferenceProperties",
				Boolean.TRUE);
			activationParameters.addParameterValue("queryEditable", Boolean.FALSE);
			activationParameters.addParameterValue("viewNameEditable", Boolean.FALSE);
			((IRPTReportView) viewToActivate[0]).setDefaultEditorActivationParameters(activationParameters);
			// New views are appended at the end: with three views already present, viewIndex is 3.
			viewIndex = container.getViewCount();
			container.insertViewAt(viewToActivate[0], viewIndex);
		} else {
			// For an existing view, either only its source references are replaced or its whole
			// spec is replaced by the query-applied one.
			if (spec.isUpdateSubscriptionOnly()) {
				viewToActivate[0].setSourceReportReferences(viewSpec.getSourceReportReferences());
			} else {
				viewToActivate[0].setViewSpec(viewSpec);
			}
			// Puts back on viewSpec the references it had before the query was applied; with
			// caching on, this is the object the next invocation gets.
			if (refs != null) {
				viewSpec.setSourceReportReferences(refs);
			}
			viewIndex = container.getIndexOfView(viewToActivate[0]);
		}
		final boolean isViewDetached = targetFrameSpec.isViewDetached();
		final boolean requestFocus = spec.getRequestFocus();
		// Runs on a later turn of the Swing event queue, after the view has been inserted or
		// updated.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Detached state is set only on views created by this call; reused views keep
				// their current placement.
				if (isNewInstance && container.isDetached(viewToActivate[0]) != isViewDetached) {
					container.setDetached(viewToActivate[0], isViewDetached);
				}
				// With focus requested, a different target frame is raised and the view activated.
				// Without focus and with a different target frame, the source frame is raised
				// again so the user stays where they were.
				if (requestFocus) {
					if (!isCurrentFrame) {
						RPTFrameRegistry.getInstance().bringFrameToFront(frame);
					}
					container.activateViewAt(viewIndex);
				} else if (!isCurrentFrame) {
					((Frame) parentFrame).toFront();
				}
			}
		});
	}

	protected RPTOpenQueriedReportActionSpecEditor.RPTFrameSelectionPanel createFrameSelectionPanel() {
		return new RPTOpenQueriedReportActionSpecEditor.RPTFrameSelectionPanel();
	}
	
	/**
	 * Read-only loader that turns saved resources into XMLData; writing throws, and identifiers
	 * and file name generators come from the workspace registries.
	 */
	private static class ResourceLoader extends DirectoryResourceLoader<XMLData> {

		@Override
		protected XMLData bytesToContentType(byte[] bytes) throws Exception {
			return new XMLData(new ByteArrayInputStream(bytes));
		}

		@Override
		protected byte[] contentTypeToBytes(XMLData content) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public Object stringToIdentifier(String identifierString, String resourceType) {
			return RPTWorkspaceLoaderRegistry.stringToIdentifierObject(resourceType, identifierString);
		}

		@Override
		protected IFileNameGenerator<?> getFileNameGenerator(IResourceInfo<?> resourceInfo) {
			IFileNameGenerator<?> fileNameGenerator =
				RPTWorkspaceResourceFileNameRegistry.getInstance().getFileNameGenerator(resourceInfo.getResourceType());
			if (fileNameGenerator == null) {
				throw new IllegalStateException("No file name generator for resource type = '" + resourceInfo.getResourceType() + "'");
			}
			return fileNameGenerator;
		}
	}

	/**
	 * Reads one attribute of a saved frame spec by trying each schema from RPTLoadFrameAction in
	 * order. Schemas with no content for frameName are skipped, and the first schema with content
	 * supplies the result. A loader exception is logged and the next schema is tried; the result
	 * is null if no schema yields content.
	 */
	static String loadFrameAttribute(String frameName, StringUtilityFunctions.Function<XMLData, String> attributeReader) {
		ResourceLoader loader = new ResourceLoader();
		String result = null;
		for (IDirectoryResourceSchema schema : RPTLoadFrameAction.getSchemasToTryLoadingDefaultFrame()) {
			try {
				loader.setResourceSchema(schema);
				ILoadedResource<XMLData> content =
					loader.loadResource(
						new ResourceInfo<Object>(
							RPTWorkspaceLoaderRegistry.getInstance().getComponentTypeName(
								RPTPersistableFrameSpec.class),
							frameName));
				if (content.getContent() == null) {
					continue;
				}
				result = attributeReader.apply(content.getContent());
				break;
			} catch(DataResourceLoaderException drle) {
				GlobalSystem.getLogFacility().error().write(drle);
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Resolves frameName in three steps. First comes a registered open frame of the saved frame
	 * type that passes checkVisibleFrame; next, a registered entry of that type with no frame that
	 * passes checkHiddenFrame; last, a frame spec loaded from the default workspace, built as a
	 * new window and passed to adjustCreatedFrame. Returns null when the frame type cannot be read
	 * or loading and creation fail, and isVisible decides whether the frame is also brought to
	 * front.
	 */
	protected IRPTFrame getTargetFrame(String frameName, boolean isVisible) {
		String frameTypeName = loadFrameAttribute(frameName, new StringUtilityFunctions.Function<XMLData, String>() {
			@Override
			public String apply(XMLData arg) {
				return RPTPersistableFrameSpec.getResourceManagingFrameType(arg);
			}
		});
		if (frameTypeName != null) {
			RPTFrameRegistry.IRPTFrameInfo targetFrameInfo = null;
			for (RPTFrameRegistry.IRPTFrameInfo frameInfo : RPTFrameRegistry.getInstance().getFrames()) {
				if (frameInfo == null) continue;
				if (frameTypeName.equals(frameInfo.getResourceManagingFrameType()) && frameInfo.getFrame() != null) {
					if (checkVisibleFrame(frameInfo)) {
						targetFrameInfo = frameInfo;
						break;
					}
				}
			}
			if (targetFrameInfo == null) {
				for (RPTFrameRegistry.IRPTFrameInfo frameInfo : RPTFrameRegistry.getInstance().getFrames()) {
					if (frameInfo == null) continue;
					if (frameTypeName.equals(frameInfo.getResourceManagingFrameType()) && frameInfo.getFrame() == null) {
						if (checkHiddenFrame(frameInfo)) {
							targetFrameInfo = frameInfo;
							break;
						}
					}
				}
			}
			if (targetFrameInfo != null) {
				if (isVisible) {
					RPTFrameRegistry.getInstance().showAndBringToFront(targetFrameInfo);
				} else {
					RPTFrameRegistry.getInstance().showFrame(targetFrameInfo);
				}
				return targetFrameInfo.getFrame();
			}
			Pair loadResult =
				RPTWorkspaceLoader.getInstance().loadWorkspace(
					RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace(),
					RPTPersistableFrameSpec.class,
					frameName);
			// getFirst holds the loaded frame spec; when it is null no window is created.
			if (loadResult.getFirst() != null) {
				RPTFrameRegistry.IRPTFrameInfo createdFrameInfo =
					RPTWindowLoadingUtils.createWindow(
						(RPTPersistableFrameSpec) loadResult.getFirst(),
						RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace());
				if (createdFrameInfo != null) {
					IRPTPersistableFrame frame = createdFrameInfo.getFrame();
					adjustCreatedFrame(frame);
					return frame;

				}
				return null;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Subclass hooks; the defaults accept every candidate, so the first matching registry entry
	 * wins.
	 */
	protected boolean checkVisibleFrame(RPTFrameRegistry.IRPTFrameInfo frameInfo) {
		return true;
	}

	protected boolean checkHiddenFrame(RPTFrameRegistry.IRPTFrameInfo frameInfo) {
		return true;
	}
	
	/**
	 * Called only for frames newly created from the default workspace, before they are returned.
	 */
	protected void adjustCreatedFrame(IRPTFrame frame) {
		// do nothing by default
	}

	/**
	 * Holds the invocation context captured at the start of actionPerformed, for the query type to
	 * read.
	 */
	private static class ActionSourceProvider implements IRPTActionSourceProvider {

		private Frame sourceFrame;

		private IRPTView selectedView;

		private IRPTRecord activeRecords[];

		public ActionSourceProvider(
			Frame sourceFrame,
			IRPTView selectedView,
			IRPTRecord activeRecords[]) {
			this.sourceFrame = sourceFrame;
			this.selectedView = selectedView;
			this.activeRecords = activeRecords;
		}

		public Frame getSourceFrame() {
			return sourceFrame;
		}

		public IRPTView getSelectedView() {
			return selectedView;
		}

		public IRPTRecord[] getActiveRecords() {
			return activeRecords;
		}
	}

}
