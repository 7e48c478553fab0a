/*
 * Turns action resource identifiers into file names and parses such names back. A name is built
 * from optional preset and default markers, the resource kind and an optional frame-type prefix,
 * then passed through SecurityUtilities' process-specific naming. Parsing strips that naming and
 * reads the markers and prefix back.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;
import com.zalrizo.util.resourceloader.directory.IFileNameParser;

class RPTActionFileNameGenerator implements IFileNameGenerator<RPTActionResourceId>, IFileNameParser<RPTActionResourceId>
{
    private static final String presetToken = "preset";
    private static final String defaultToken = "Default";
    private static final String actionsToken = "Actions";
    private static final String actionPropertiesToken = "ActionProperties";
    
    @Override
    public String getFileName( RPTActionResourceId id)
    {
        // A full name takes precedence. If it already starts with the process type, it is cut to
        // its base name before the process naming is applied again.
        if (id.getFullName() != null)
        {
            String fullName = id.getFullName();
            if(fullName.startsWith(GlobalSystem.getProcessType()))
            {
            	fullName = SecurityUtilities.getResourceBaseName(fullName);
            }
            return SecurityUtilities.getResourceNameForProcess(fullName);
        }
        else
        {
            StringBuilder dest = new StringBuilder();

            if (id.isPreset())
                dest.append( presetToken);
            if (id.isDefault())
                dest.append( defaultToken);
            // Any other kind throws, so the builder is never empty when its first letter is taken
            // below.
            if (id.getResorceId() == RPTActionResourceId.ResourceId.Actions)
                dest.append( actionsToken);
            else if (id.getResorceId() == RPTActionResourceId.ResourceId.Properties)
                dest.append( actionPropertiesToken);
            else
                throw new IllegalArgumentException("Unknows action resource type");

            String firstLetter = dest.substring(0, 1);
            String restOfString = dest.substring(1);
            // Only the first letter is lowered. Default Actions gives "defaultActions", preset
            // default Actions gives "presetDefaultActions", and plain properties gives
            // "actionProperties"; a frame type F makes it "F_defaultActions".
            String fileName = firstLetter.toLowerCase() + restOfString;
            if (id.getFrameType() != null)
            fileName = id.getFrameType() + '_' + fileName;
            return  SecurityUtilities.getResourceNameForProcess(fileName);
        }
    }

    @Override
    public Class<RPTActionResourceId> getIdentifierClass()
    {
        return RPTActionResourceId.class;
    }

    @Override
    public RPTActionResourceId parseFileName( String filename)
    {
        String baseFileName = SecurityUtilities.getResourceBaseName(filename);
        String framePrefix = null;
        // The text before the first underscore is taken as the frame type.
        int frameIndex = baseFileName.indexOf('_');
        if (frameIndex >= 0) {
            framePrefix = baseFileName.substring(0, baseFileName.indexOf('_'));
            baseFileName = baseFileName.substring(frameIndex + 1);
        }

        boolean presetFlag = baseFileName.contains( presetToken);
        // the token is capitalized only when it follows the preset token
        String expectedDefaultToken = defaultToken;
        if(!presetFlag)
            expectedDefaultToken = expectedDefaultToken.toLowerCase();
        boolean defaultFlag = baseFileName.contains(expectedDefaultToken);
        // Dropping the first letter matches both "actionProperties" and "ActionProperties";
        // anything else is read as Actions. For example, "F_presetDefaultActionProperties" yields
        // frame F, preset, default and Properties, and the given file name is kept as the full
        // name.
        RPTActionResourceId.ResourceId id = baseFileName.contains( actionPropertiesToken.substring( 1)) ? RPTActionResourceId.ResourceId.Properties : RPTActionResourceId.ResourceId.Actions;
        return new RPTActionResourceId( id, presetFlag, defaultFlag, framePrefix, filename);
    }
}
