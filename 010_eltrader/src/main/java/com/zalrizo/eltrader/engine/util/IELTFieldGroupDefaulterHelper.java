/*
 * Defaulter helper that also exposes the field group it works on; the subgroup action requires
 * this type.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.defaulting.IDefaulterHelper;

public interface IELTFieldGroupDefaulterHelper extends IDefaulterHelper
{
	ELTFieldGroup getFieldGroup();
}
