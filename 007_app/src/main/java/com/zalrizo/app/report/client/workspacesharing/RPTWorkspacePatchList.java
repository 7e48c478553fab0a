/*
 * Holds an ordered list of patch names and maps it to and from a PatchNames element that has one
 * Patch child per name, stored in its name attribute. The XML constructor appends names in
 * document order through addPatch, and toXml writes them back in list order. Duplicate names are
 * kept, and removePatch drops only the first equal entry.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains list of RPTWorkspacePatch names.
 *
 */
public class RPTWorkspacePatchList {
    private static final String PATCH_NAMES_ELEMENT = "PatchNames";
    private static final String PATCH_ELEMENT = "Patch";
    
    private static final String NAME_ATTRIBUTE = "name";
    private List<String> patchNames;
    
    RPTWorkspacePatchList() {
        patchNames = new ArrayList<String>();
    }
    
    RPTWorkspacePatchList(XMLData data) {
        this();
        XMLData elements[] = data.getChildrenByTagName(PATCH_ELEMENT);
        for( XMLData patchElement: elements ){
            addPatch(patchElement.getAttributeStringValue(NAME_ATTRIBUTE));             
        }
    }
    
    XMLData toXml() {
        XMLData doc = new XMLData();
        doc.setDocumentRoot(doc.createNewElement(PATCH_NAMES_ELEMENT));
        for( String patchName: patchNames ){
            XMLData patchElementDoc = new XMLData();
            patchElementDoc.setDocumentRoot(patchElementDoc.createNewElement(PATCH_ELEMENT));
            patchElementDoc.setAttributeValue(NAME_ATTRIBUTE, patchName);
            doc.addData(patchElementDoc);
        }    
        return doc;
    }
    
    /**
     * Returns the live list, so changes made through it appear in the next toXml.
     */
    public List<String> getPatchNames() {
        return patchNames;
    }
    
    void addPatch(String patchName) {
        this.patchNames.add(patchName);
    }
    
    void removePatch(String patchName) {
        this.patchNames.remove(patchName);
    }
}
