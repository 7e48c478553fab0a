/*
 * Mutable holder for a collection of notes and a read-only flag, built by NotesLoader and read by
 * MyNotesProvider. The constructor and getter take any Collection, but setNotes accepts only a
 * List.
 */
package com.zalrizo.app.report.client.notes;

import java.util.Collection;
import java.util.List;

public class MyNotesCollectionComponent {
	
	private boolean readOnly;
	private Collection<NotesEditor.MyNote> notes;
	
	
	public MyNotesCollectionComponent(Collection<NotesEditor.MyNote> notes,boolean readOnly) {
		this.notes=notes;
		this.readOnly=readOnly;
	}


	public Collection<NotesEditor.MyNote> getNotes() {
		return notes;
	}


	public void setNotes(List<NotesEditor.MyNote> notes) {
		this.notes = notes;
	}


	public boolean isReadOnly() {
		return readOnly;
	}


	public void setIsReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	

}
