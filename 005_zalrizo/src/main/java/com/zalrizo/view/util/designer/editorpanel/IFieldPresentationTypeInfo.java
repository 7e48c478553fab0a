/*
 * Gives a read-only view of a presentation type: its name and the attributes set on it.
 */
package com.zalrizo.view.util.designer.editorpanel;

import java.util.Collection;

public interface IFieldPresentationTypeInfo {
    String getPresentationTypeName();
    Collection<String> getAttributes();
    boolean hasAttribute(String attribute);
}
