/*
 * Wraps an editor handler helper and translates each field path with the inherited
 * translateFieldName before forwarding the call. When the translation gives null, the setters do
 * nothing and getValidValues returns null. getEditorComponent and setEnabled(boolean) take no path
 * and are forwarded unchanged.
 */
package com.zalrizo.view.util.domainterm;

import com.zalrizo.util.domainterm.DomainDefaulterHelper;
import com.zalrizo.util.domainterm.IDomainTermConverter;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.awt.Component;

public class DomainEditorHandlerHelper extends DomainDefaulterHelper<IEditorHandlerHelper> implements IEditorHandlerHelper
{

  public DomainEditorHandlerHelper(IEditorHandlerHelper originalHelper, IDomainTermConverter termsConverter)
  {
    super(originalHelper, termsConverter);
  }

  @Override
  public Component getEditorComponent()
  {
    return getOriginalHelper().getEditorComponent();
  }

  @Override
  public void setValidValues(Object a_objPath, String[] a_aValidValues)
  {
    a_objPath = translateFieldName(a_objPath);
    // A path that translates to null is dropped rather than passed to the wrapped helper.
    if( a_objPath != null )
      getOriginalHelper().setValidValues(a_objPath, a_aValidValues);
  }

  @Override
  public String[] getValidValues(Object a_objPath)
  {
    a_objPath = translateFieldName(a_objPath);
    if( a_objPath != null )
      return getOriginalHelper().getValidValues(a_objPath);
    return null;
  }

  @Override
  public void setEnabled(Object a_obPath, boolean a_fEnable, boolean a_fRecursive)
  {
    a_obPath = translateFieldName(a_obPath);
    if( a_obPath != null )
      getOriginalHelper().setEnabled(a_obPath, a_fEnable, a_fRecursive);
  }

  @Override
  public void setEnabled(boolean a_fEnable)
  {
    getOriginalHelper().setEnabled(a_fEnable);
  }

}
