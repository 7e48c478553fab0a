/*
 * Converts menu spec identifiers to file names and back. The frame type and menu name are joined
 * with an underscore and passed through SecurityUtilities to get the process resource name.
 * Parsing takes the base name and splits it at the first underscore.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.IFileNameParser;

class RPTMenuSpecFileNameGenerator implements IFileNameGenerator<RPTMenuSpecResourceId>, IFileNameParser<RPTMenuSpecResourceId> {
  public Class<RPTMenuSpecResourceId> getIdentifierClass() {
    return RPTMenuSpecResourceId.class;
  }

  public String getFileName(RPTMenuSpecResourceId resourceId) {
    // With no frame type, only the menu name is used, so parsing that file name gives a null frame
    // type.
    return SecurityUtilities.getResourceNameForProcess(
        resourceId.getFrameType() != null ? 
            resourceId.getFrameType() + '_' + resourceId.getMenuSpecResourceName() :
            resourceId.getMenuSpecResourceName());
  }
  
  public RPTMenuSpecResourceId parseFileName(String relativeFileName) {
    String baseName = SecurityUtilities.getResourceBaseName(relativeFileName);
    String frameType = null;
    int underscoreIndex = baseName.indexOf('_');
    // Splitting happens at the first underscore: "report_main_menu" gives frame type "report" and
    // name "main_menu", so the parsed frame type never contains an underscore.
    if (underscoreIndex >= 0) {
      frameType = baseName.substring(0, baseName.indexOf('_'));
      baseName = baseName.substring(underscoreIndex + 1);
    }
    
    return new RPTMenuSpecResourceId(frameType, baseName);
  }
  
}
