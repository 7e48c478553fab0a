/*
 * Table element system configuration: a table field factory registry, plus field factories exposed
 * through a count and an index accessor.
 */
package com.zalrizo.report.system.table;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.table.RPTTableFieldFactory;
import com.zalrizo.report.table.RPTTableFieldFactoryRegistry;

public interface IRPTTableSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	RPTTableFieldFactoryRegistry getFieldFactoryRegistry();

	int getTableFieldFactoryCount();

	RPTTableFieldFactory getTableFieldFactoryAt(int index);
}
