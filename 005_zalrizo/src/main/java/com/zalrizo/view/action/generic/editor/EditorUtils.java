/*
 * Builds an ActionModuleRegistry from an XML resource. Each Module child element becomes an
 * ActionModule whose name and optional fields come from its attributes and whose default spec is
 * converted from its Spec part, or is an empty Spec when that part is absent. A resource that does
 * not exist yields an empty registry. A ResourceLoaderException is logged, and whatever modules
 * were read before it are still returned.
 */
package com.zalrizo.view.action.generic.editor;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.generic.spec.ISpec;
import com.zalrizo.view.action.generic.spec.Spec;
import com.zalrizo.view.action.generic.spec.XmlSpecConverter;

public class EditorUtils {
	private static final String moduleElement = "Module";
	private static final String specElement = "Spec";

	private static final String nameAttribute = "name";
	private static final String operationNameAttribute = "operationName";
	private static final String specEditorLayoutFileNameAttribute = "specEditorLayoutFileName";
	private static final String parentNameAttribute = "parentName";

	public static ActionModuleRegistry createModuleRegistryFromFile(String name, XmlSpecConverter converter) {
		ActionModuleRegistry modules = new ActionModuleRegistry();
		try {

			if (ResourceLoader.doesResourceExist(name)) {
				XMLData doc = new XMLData(name);
				for (XMLData elemData : doc.getChildrenByTagName(moduleElement)) {
					String moduleName = elemData.getAttributeStringValue(nameAttribute);
					// Absent optional attributes default to null, matching the nullable getters of
					// IActionModule.
					String mspecEditorLayoutFileName = elemData.getAttributeStringValue(specEditorLayoutFileNameAttribute, null);
					String moperationName = elemData.getAttributeStringValue(operationNameAttribute, null);
					String mparentName = elemData.getAttributeStringValue(parentNameAttribute, null);
					String mspecDocumentName = specElement;
					XMLData ss = elemData.getDocumentPart(mspecDocumentName, false);
					ISpec defaultSpec;
					if (ss != null) {
						// The caller's converter turns the Spec element into the module's default
						// spec.
						defaultSpec = converter.xmlToSpec(ss);
					} else {
						defaultSpec = new Spec();
					}
					// A later Module element with the same name replaces the earlier one in the
					// registry.
					modules.addModule(new ActionModule(moduleName, mspecEditorLayoutFileName, moperationName, mparentName, defaultSpec));
				}
			}
		} catch (ResourceLoaderException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}

		return modules;
	}

}
