/*
 * Loads workspace components from XMLData and adds the file name generator for their identifiers
 * and the concrete component class.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.resourceloader.IDataObjectLoader;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.xml.XMLData;

public interface IRPTWorkspaceComponentLoader<WorkspaceComponent, Identifier> extends IDataObjectLoader<WorkspaceComponent, Identifier, XMLData>
{
	IFileNameGenerator<Identifier> getFileNameGenerator();
	Class<? extends WorkspaceComponent>  getComponentClass();
}
