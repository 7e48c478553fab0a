/*
 * Reads a menu spec from a named file and writes one back, failing with BadResourceException.
 */
package com.zalrizo.view.menu;

import com.zalrizo.util.BadResourceException;

public interface IMenuLoader
{
	IMenuSpec load(String fileName) throws BadResourceException;
	void save(String fileName, IMenuSpec menuSpec) throws BadResourceException;
}
