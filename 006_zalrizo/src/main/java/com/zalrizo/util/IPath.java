/*
 * Components are read either by index or in order through a raw Iterator, with getCount giving
 * their number.
 */
package com.zalrizo.util;

import java.util.Iterator;

/**
 * A path of components (e.g. of a topic name).
 */
public interface IPath
{
    public Object getPathComponent(int index);

    /**
     * @return the components, in order
     */
    public Iterator getPath();

    public int getCount();
}
