/*
 * Loads a field layout from an XML resource, reading the editor config and the
 * HandlerConfiguration part from the same document. The layout is supplied as soon as this source
 * is installed.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.util.designer.AbstractFieldLayoutSource;
import com.zalrizo.view.util.designer.FieldLayout;
import com.zalrizo.view.util.designer.IFieldLayout;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;

public class FieldLayoutFromFileSource extends AbstractFieldLayoutSource {

	private final String resourcePath;
	
	public FieldLayoutFromFileSource(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	@Override
	protected void onInstalled() {
		supply();
	}

	@Override
	protected IFieldLayout getFieldLayout() {
		// Stays null unless the resource exists and both conversions succeed, so the layout can
		// carry a null handler configuration while the editor config falls back to an empty one.
		IEditorHandlerConfiguration config = null;
		CustomLayoutEditorConfig editorConfig; 
		try {
			if (ResourceLoader.doesResourceExist(resourcePath)) {
				XMLData root = new XMLData(resourcePath);
				editorConfig = XMLComponentDataConverter.xmlToConfig(root);
				config = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData(
					root.getDocumentPart("HandlerConfiguration", true)
				);
			}
			else {
				editorConfig = CustomLayoutEditorConfig.createEmptyConfig();
			}
		}
		catch (ResourceLoaderException | DefaulterException e) {
			// Loading or conversion errors are logged rather than thrown. The layout then gets an
			// empty editor config and a null handler configuration.
			GlobalSystem.getLogFacility().error().write(e);
			editorConfig = CustomLayoutEditorConfig.createEmptyConfig();
		}

		return new FieldLayout(editorConfig, config);
	}

}
