/*
 * Base for configured actions that load or save a workspace resource. actionPerformed works out
 * the resource name once per run and shows a wait status if the topmost frame is an SDI frame. It
 * then calls the subclass's loadImpl or saveImpl according to the spec's operation, restores the
 * ready status, and runs the post-success hook. Subclasses call loadResource and saveResource from
 * those methods; both read the stored name and a schema that is created on first use and then
 * kept.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceResourceSchemaFactory;
import com.zalrizo.app.report.client.actions.RPTWorkspaceActionSpec.Operation;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.event.ActionEvent;

/**
 * Abstract action that is able to load or save workspaces.
 */
public abstract class RPTWorkspaceAction extends AbstractConfiguredAction<RPTWorkspaceActionSpec> {
	public static final String STATUS_LOADING = "Loading...";
	public static final String STATUS_SAVING = "Saving...";

	private IDirectoryResourceSchema currentResourceSchema;
	private String currentResourceName;

	public RPTWorkspaceAction(IActionProperties properties) {
		super(properties);
	}

	public void actionPerformed(ActionEvent e) {
		final Operation operation = getSpec().getOperation();
		VFrame parentFrame = VFrame.getTopmostFrame();
		final VSDIFrame vsdiFrame = (parentFrame instanceof VSDIFrame) ? (VSDIFrame)parentFrame : null;

		// Computed before dispatch so that loadImpl, saveImpl and getResourceName all see this
		// run's name; it stays stored after the run.
		currentResourceName = calculateResourceName();

		// With a null name nothing is loaded or saved, no status is shown, and only an error is
		// logged.
		boolean resourceNameCalculated = (currentResourceName != null);
		boolean success = false;
		if (resourceNameCalculated) {
			if (operation == Operation.Load) {
				if (vsdiFrame != null) {
					vsdiFrame.setWaitStatus(STATUS_LOADING, true);
				}
				success = loadImpl();
			} else if ((operation == Operation.Save) || (operation == Operation.SaveAs)) {
				if (vsdiFrame != null) {
					vsdiFrame.setWaitStatus(STATUS_SAVING, true);
				}
				success = saveImpl();
			}
			// Ready status is restored whether or not the operation succeeded.
			if (vsdiFrame != null) {
				vsdiFrame.setReadyStatus();
			}
			// The hook runs only when loadImpl or saveImpl returns true.
			if (success) {
				updateCurrentWorkspaceInfoIfNeeded();
			}
		} else {
			GlobalSystem.getLogFacility().error().write("Resource loading/saving action was canceled because resource name was not provided");
		}
	}

	public Class<RPTWorkspaceActionSpec> getSpecClass() {
		return RPTWorkspaceActionSpec.class;
	}

	/**
	 * Default impl does nothing.
	 */
	protected void updateCurrentWorkspaceInfoIfNeeded() {
		// default impl does nothing
	}

	/**
	 * @return Resource of the given type loaded under the resource name calculated by {@link #calculateResourceName()}.
	 */
	protected <ResourceType> ResourceType loadResource(Class<ResourceType> resourceType) {
		// Returns the first element of the loader's result for the stored name.
		return RPTWorkspaceLoader.getInstance().loadWorkspace(getResourceSchema(), resourceType, currentResourceName).getFirst();
	}

	protected <ResourceType> boolean saveResource(ResourceType resource) {
		// Success means the loader returned a non-null result.
		return (RPTWorkspaceLoader.getInstance().saveWorkspace(getResourceSchema(), currentResourceName, resource) != null);
	}

	/**
	 * Default impl extracts resource name from spec. This method is triggered once on action execution.
	 */
	protected String calculateResourceName() {
		return getSpec().getResourceName();
	}

	/**
	 * @return Resource name that was previously calculated using {@link #calculateResourceName()} method.
	 */
	protected final String getResourceName() {
		return currentResourceName;
	}

	protected IDirectoryResourceSchema getResourceSchema() {
		// The schema name is read from the spec only once, on first use, and the same schema is
		// reused after that.
		if (currentResourceSchema == null) {
			currentResourceSchema = createResourceSchema();
		}
		return currentResourceSchema;
	}

	protected abstract boolean loadImpl();

	protected abstract boolean saveImpl();

	protected IDirectoryResourceSchema createResourceSchema() {
		return RPTWorkspaceResourceSchemaFactory.getInstance().createSchema(getSpec().getResourceSchemaName());
	}
}
