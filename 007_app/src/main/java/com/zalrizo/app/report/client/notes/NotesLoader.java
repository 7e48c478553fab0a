/*
 * Converts the notes component to and from XML: a MyNotes root holds a ReadOnly attribute and one
 * Note child per note. Each Note carries Name and CreatedOn attributes and the note's HTML in a
 * CDATA section. load parses each CDATA into a Swing HTML document, and save writes each document
 * back out with HTMLEditorKit. Both go through the given loader using createResourceInfo. A
 * failure while reading or writing HTML is logged, and the note is still kept.
 */
package com.zalrizo.app.report.client.notes;

import com.zalrizo.app.report.client.RPTAbstractWorkspaceComponentLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class NotesLoader extends RPTAbstractWorkspaceComponentLoader<MyNotesCollectionComponent, String> {

	private static final String NOTES_ELEMENT = "MyNotes";
	private static final String NOTE_ELEMENT = "Note";
	private static final String NAME_ATTRIBUTE = "Name";
	private static final String READ_ONLY_ATTRIBUTE = "ReadOnly";
	private static final String CREATED_ON_ATTRIBUTE = "CreatedOn";
	public static final String WORKSPACE_RESOURCE_TYPE = "my notes";
	
	@Override
	public IFileNameGenerator<String> getFileNameGenerator() {
		return null;
	}

	@Override
	public Class<? extends MyNotesCollectionComponent> getComponentClass() {
		return MyNotesCollectionComponent.class;
	}

	@Override
	public String getResourceType() {
		return WORKSPACE_RESOURCE_TYPE;
	}

	@Override
	public Pair<MyNotesCollectionComponent, String> load(IDataResourceLoader<XMLData> loader, String resourceName) throws DataResourceLoaderException {
		MyNotesCollectionComponent myNotesComponent = null;
		ILoadedResource loadedResource = loader.loadResource(createResourceInfo(resourceName));
		// With no content the component stays null, but the pair still carries the loaded
		// resource's file name.
		if (loadedResource.getContent() != null) {
			List<NotesEditor.MyNote> notes = new ArrayList<NotesEditor.MyNote>(); 
			XMLData xData = (XMLData)loadedResource.getContent();
			// A missing ReadOnly attribute is read as false.
			boolean isReadOnly = xData.getAttributeBooleanValue(READ_ONLY_ATTRIBUTE, Boolean.FALSE.booleanValue());
			XMLData[] xNotes = xData.getChildrenByTagName(NOTE_ELEMENT); 
			for (int i = 0; i < xNotes.length; i++) {
				// A missing Name becomes an empty string, which matches what save writes for a
				// null name.
				String noteName = xNotes[i].getAttributeStringValue(NAME_ATTRIBUTE, "");
				Long createdOn = xNotes[i].getAttributeLongValue(CREATED_ON_ATTRIBUTE);
				// Only the first CDATA section of each Note is read.
				String htmlContent = xNotes[i].getCDATAElement(0);
				Document htmlDoc = new HTMLEditorKit().createDefaultDocument();
				// getBytes here and new String in save both use the platform default charset, so
				// non-ASCII HTML round-trips only when both sides share that charset.
				ByteArrayInputStream baistream = new ByteArrayInputStream(htmlContent.getBytes());
				try {
					// If parsing fails the error is logged and the note is still added with
					// whatever the document holds.
					new HTMLEditorKit().read(baistream, htmlDoc , 0);
				} catch (Exception e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
				notes.add(new NotesEditor.MyNote(htmlDoc,noteName,createdOn));
				
			}
			myNotesComponent = new MyNotesCollectionComponent(notes,isReadOnly);
		}
		return new Pair<MyNotesCollectionComponent, String>(myNotesComponent, loadedResource.getFullFileName());
	}

	@Override
	public String save(IDataResourceLoader<XMLData> loader, String fileName, MyNotesCollectionComponent component)throws DataResourceLoaderException {
		XMLData xData = new XMLData();
		xData.setDocumentRoot(xData.createNewElement(NOTES_ELEMENT));
		xData.setAttributeValue(READ_ONLY_ATTRIBUTE,component.isReadOnly());
		Collection<NotesEditor.MyNote> notes = component.getNotes();
		// With no notes the saved XML is just the root element with its ReadOnly attribute.
		if (notes != null) {
			for (NotesEditor.MyNote note : notes) {
				XMLData xNote = new XMLData();
				xNote.setDocumentRoot(xNote.createNewElement(NOTE_ELEMENT));
				xNote.setAttributeValue(NAME_ATTRIBUTE,note.getName()==null?"":note.getName());
				// getCreatedOn must not be null, since longValue is called on it directly.
				xNote.setAttributeValue(CREATED_ON_ATTRIBUTE,note.getCreatedOn().longValue());
				ByteArrayOutputStream baostream = new ByteArrayOutputStream();
				try {
					// Writes the whole document, from offset 0 to its length; if writing fails,
					// the CDATA gets whatever bytes were written before the error, possibly none.
					new HTMLEditorKit().write(baostream, note.getDocument(),0,note.getDocument().getLength());
				} catch (Exception e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
				xNote.addCDATAElement(new String(baostream.toByteArray()));
				xData.addData(xNote);
			}
		} 
		// The value returned by saveResource is passed back to the caller as this method's result.
		return loader.saveResource(createResourceInfo(fileName), xData);
	}

}
