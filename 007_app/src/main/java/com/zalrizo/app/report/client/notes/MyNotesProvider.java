/*
 * Holds the current notes in one shared instance. getAllNotes returns clones of notes set through
 * setNotes. When none are set, it asks the on-demand provider for the current workspace's
 * "MyNotes" component and adopts that component's notes and read-only flag. The provider must be
 * set before that path runs, otherwise apply is called on null and a NullPointerException follows.
 */
package com.zalrizo.app.report.client.notes;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.Collection;

public class MyNotesProvider {

	private Collection<NotesEditor.MyNote> notes;
	private static MyNotesProvider instance;
	private StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, String, MyNotesCollectionComponent> onDemandComponentProvider;
	private boolean readOnly = false;	

	private MyNotesProvider() {
	}

	public static MyNotesProvider getInstance() {
		if (instance == null) {
			instance = new MyNotesProvider();
		}
		return instance;
	}

	/**
	 * After this, the next getAllNotes goes back to the on-demand provider.
	 */
	public void clearAll() {
		notes = null;
		readOnly = false;
	}

	public void setNotes(Collection<NotesEditor.MyNote> notes) {
		this.notes = notes;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setIsReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Collection<NotesEditor.MyNote> getAllNotes() {
		Collection<NotesEditor.MyNote> collection = null;
		if(notes != null) {
			collection = new ArrayList<NotesEditor.MyNote>();
			for (NotesEditor.MyNote note : notes) {
				try {
					// A note that fails to clone is logged and left out, so the result can hold
					// fewer notes than the source.
					collection.add(note.clone());
				} catch (CloneNotSupportedException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		} else {
			// The notes field is not filled from the component here, so every call while it is
			// null asks the provider again; the result is null when the provider returns no
			// component.
			MyNotesCollectionComponent component = onDemandComponentProvider.apply(RPTWorkspaceManager.getInstance().getCurrentWorkspaceSchema(), "MyNotes");
			if(component != null) {
				// The component's own collection is returned without cloning, unlike the branch
				// above, and the read-only flag is taken from it.
				collection = component.getNotes();
				readOnly = component.isReadOnly();
			}
		}
		return collection;
	}	
	
	public void setOnDemandComponentProvider(StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, String, MyNotesCollectionComponent> onDemandComponentProvider) {
		this.onDemandComponentProvider = onDemandComponentProvider;
	}
	
}
