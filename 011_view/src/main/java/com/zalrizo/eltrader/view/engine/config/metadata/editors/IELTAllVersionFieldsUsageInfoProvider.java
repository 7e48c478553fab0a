package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import java.util.List;

/**
 * Answers where a field is used across all protocol versions and renames it everywhere.
 */
public interface IELTAllVersionFieldsUsageInfoProvider {
	// returns version names where field is used
	public List<String> getProtocolVersionsWhereFieldIsUsed(String fieldName);

	// returns msg tag list where field is used
	public List<String> getMessageTagsWhereFieldIsUsed(String version, String fieldName);

  // replace old field name and tag
  // by new field's name and tag
  public void changeFieldNameAndTag(String oldName, String newName, int tag);
}
