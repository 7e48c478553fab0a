package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.metadata.IMetaDataEditor;

import java.awt.Component;

/**
 * Meta data editor for the {@link IRPTTreeMetaData}. Bridging implementation
 * that provides edit access to the {@link RPTVTreeMetaDataEditorPanel}.
 * 
 *
 */
public class RPTTreeMetaDataEditor implements IMetaDataEditor 
{
	
	/**
	 * This stays null until the first getEditorComponent call creates the panel.
	 */
	RPTVTreeMetaDataEditorPanel editorComponent_;
	
	/**
	 * Initialize the RPTTreeMetaDataEditor.
	 */
	public RPTTreeMetaDataEditor()
	{
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.metadata.IMetaDataEditor#getMetaDataClass()
	 */
	public Class getMetaDataClass() 
	{
		return IRPTTreeMetaData.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.metadata.IMetaDataEditor#getEditorComponent(com.zalrizo.util.metadata.IMetaData)
	 */
	public Component getEditorComponent(IMetaData data) 
	{
		// One panel is reused across calls, and each call reloads it with the given data. Data
		// that is not an IRPTTreeMetaData fails the cast.
		if(editorComponent_ == null)
			editorComponent_ = new RPTVTreeMetaDataEditorPanel();
		editorComponent_.setTreeMetaData((IRPTTreeMetaData)data);
		return editorComponent_;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.metadata.IMetaDataEditor#getMetaData()
	 */
	public IMetaData getMetaData() 
	{
		// Calling this before getEditorComponent throws a NullPointerException, because the panel
		// does not exist yet.
		return editorComponent_.getMetaData();
	}

}
