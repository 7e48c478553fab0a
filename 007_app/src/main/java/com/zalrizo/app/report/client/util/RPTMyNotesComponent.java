/*
 * Stores the notes held by the MyNotesProvider singleton in a workspace as a single component
 * under the fixed identifier "MyNotes". initialize gives the workspace loader to the provider for
 * on-demand loading, and that one identifier is both loaded at start and saved. Saving builds a
 * new snapshot of all notes plus the read-only flag; loading writes those values back, or clears
 * the provider when nothing was loaded.
 */
package com.zalrizo.app.report.client.util;

import com.zalrizo.app.report.client.IPluggableWorkspaceComponent;
import com.zalrizo.app.report.client.notes.MyNotesCollectionComponent;
import com.zalrizo.app.report.client.notes.MyNotesProvider;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.Arrays;
import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Manages the storing and retrieving of {@link MyNotesCollectionComponent}
 * components in a workspace.
 */
public class RPTMyNotesComponent implements IPluggableWorkspaceComponent<MyNotesCollectionComponent, String> {
	public static final String NAME = "MyNotes";

	public RPTMyNotesComponent() {
	}

	@Override
	public void initialize(StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, String, MyNotesCollectionComponent> loader) {
		MyNotesProvider.getInstance().setOnDemandComponentProvider(loader);
	}

	@Override
	public String getComponentName() {
		return NAME;
	}

	@Override
	public Class<? extends MyNotesCollectionComponent> getComponentClass() {
		return MyNotesCollectionComponent.class;
	}

	@Override
	public Collection<String> getIdentifiersToLoadOnStart() {
		return Arrays.asList(NAME);
	}

	@Override
	public Collection<String> getIdentifiersToSave() {
		return Arrays.asList(NAME);
	}

	/**
	 * Nothing to prepare: getComponentToSave reads the provider's current notes directly.
	 */
	@Override
	public void prepareForSaving() {
	}

	@Override
	public MyNotesCollectionComponent getComponentToSave(String identifier) {
		// The identifier is ignored because only one component exists.
		return new MyNotesCollectionComponent(MyNotesProvider.getInstance().getAllNotes(), MyNotesProvider.getInstance().isReadOnly());
	}

	@Override
	public void handleLoadedComponent(String identifier, @Nullable MyNotesCollectionComponent component) {
		if (component != null) {

			MyNotesProvider.getInstance().setNotes(component.getNotes());
			MyNotesProvider.getInstance().setIsReadOnly(component.isReadOnly());
		}
		else {
			// A missing component empties the provider, so notes from an earlier workspace do not
			// carry over.
			MyNotesProvider.getInstance().clearAll();
		}
	}

}
