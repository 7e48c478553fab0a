/*
 * Wraps either a Swing file filter or a "|"-separated pattern string so the same object can filter
 * local files and directory resource names, and remembers a default extension. A pattern string
 * yields two filters: a Swing filter built from the split, "*."-prefixed pattern list, and a
 * PatternResourceFilter built from the raw string. A ready FileFilter instead gets a resource
 * filter that turns each compound name back into a File. accept(File) and getDescription use the
 * Swing filter, and accept(CompoundName) uses the resource filter.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.util.UtilityFunctions;

import java.io.File;

import javax.naming.CompoundName;
import javax.swing.filechooser.FileFilter;

public class CommonChoosableFilter extends FileFilter implements IResourceFilter {

    /**
     * Raw pattern string as passed in; stays null when the instance wraps a FileFilter.
     */
    private String patterns;
    private IResourceFilter resourceFilter;
    private FileFilter fileFilter;
    protected String defaultExtension_;

    
    public CommonChoosableFilter(FileFilter fileFilter) {
        this(fileFilter, null);
    }
    
    public CommonChoosableFilter(String pattern, String description) {
        this(pattern, description, null);
    }

    /**
     * When no default extension is given, getDefaultExtension returns null for this route.
     */
    public CommonChoosableFilter(FileFilter fileFilter, String defaultExtension) {
        this.fileFilter = fileFilter;
        this.resourceFilter = buildResourceFilter(fileFilter);
        this.defaultExtension_ = defaultExtension;
    }
    
    public CommonChoosableFilter(String patterns, String description, String defaultExtension) {
        this.patterns = patterns;
        // Tokens without a dot get a "*." prefix, so "java|txt" becomes "*.java" and "*.txt" for
        // the Swing filter.
        String[] patternsList = splitPatterns(patterns, PatternResourceFilter.PATTERNS_DELIMITER);
        this.fileFilter = buildFileFilter(patternsList, description);
        // Gets the unsplit string, so the resource side sees "java" where the file side sees
        // "*.java".
        this.resourceFilter = new PatternResourceFilter(patterns, description); 
        // The default extension comes from the first pattern and is the text after its first dot,
        // e.g. "*.tar.gz" gives "tar.gz". An explicit default extension always takes precedence.
        if (defaultExtension == null && patternsList.length > 0) {
            int index = patternsList[0].indexOf('.');
            if (index != -1) {
                this.defaultExtension_ = patternsList[0].substring(index + 1);
            } else {
                this.defaultExtension_ = patternsList[0];
            }
        } else {
            this.defaultExtension_ = defaultExtension;
        }
    }

    public boolean accept(CompoundName pathName) {
        return resourceFilter.accept(pathName);
    }
    
    public boolean accept(File f) {
        return fileFilter.accept(f);
    }

    public String getDescription() {
        return fileFilter.getDescription();
    }

    public String getPatterns() {
        return patterns;
    }
    
    public String getDefaultExtension() {
        return defaultExtension_;
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public IResourceFilter getResourceFilter() {
        return resourceFilter;
    }
    
    /**
     * Adapts a Swing filter to compound names by building a File from the name's toString() form,
     * so matching depends on that string looking like a file path.
     */
    protected IResourceFilter buildResourceFilter(final FileFilter filter) {
        return new IResourceFilter() {
            public boolean accept(CompoundName pathName) {
                return filter.accept(new File(pathName.toString()));
            }

            public String getDescription() {
                return filter.getDescription();
            }};
    }
    
    protected FileFilter buildFileFilter(final String[] patterns, final String description) {
        return new FileFilter() {
            // Within the loop a directory passes on the first pattern even if its name does not
            // match, so folders stay navigable. With an empty pattern list nothing passes,
            // directories included.
            public boolean accept(File f) {
                for (int i = 0; i < patterns.length; i++) {
                    if (UtilityFunctions.isStringLike(f.getName(), patterns[i], true)) {
                        return true;
                    } else if (f.isDirectory()) {
                        return true;
                    }
                }
                return false;
            }

            public String getDescription() {
                return description;
            }};
    }
    
    private String[] splitPatterns(String patterns, String delimiter) {
        // Each token without a dot is rewritten in place. Tokens that already contain one, such as
        // "*.xml" or "readme.txt", are kept unchanged.
        String[] patternsList = UtilityFunctions.getTokens(patterns, delimiter);
        for (int i = 0; i < patternsList.length; i++) {
            if (patternsList[i].indexOf('.') == -1) {
                patternsList[i] = "*.".concat(patternsList[i]);
            }
        }
        return patternsList;
    }
}
