/*
 * Callback that XMLPatcher calls once for each element it patches or inserts.
 */
package com.zalrizo.directory.impl.plugin.xml;

import org.w3c.dom.Element;

/**
 * Told of each element a patch changes or inserts, after the change.
 */
public interface INodeChanger {

  public void nodeChanged(Element element);
}
