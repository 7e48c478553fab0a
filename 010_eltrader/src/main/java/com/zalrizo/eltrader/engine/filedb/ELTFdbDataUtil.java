package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.IELTMessageLogFacility;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.io.File;

/**
 * The ELTFdbDataUtil class contains helper methods related to the file
 * database log facility.
 */
public class ELTFdbDataUtil {
	/**
	 * Connection name given to the test facility. It is also the prefix of every name in
	 * FDB_TABLE_NAMES.
	 */
	public static final String TEST_CONNECTION_NAME = "_filedbTestConnection_";

	/**
	 * The in, out, pending and session info table names, in the order passed to the config in
	 * testDb. Cleanup deletes files of exactly these names from every root, so a name added here
	 * is also removed after the test.
	 */
	private static final String[] FDB_TABLE_NAMES = {
			"_filedbTestConnection___in__",
			"_filedbTestConnection___out__",
			"_filedbTestConnection___pend__",
			"_filedbTestConnection___si__" };
    
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ELTFdbDataUtil() {};
    
    
    /**
     *  Test database. 
     * 
     * @param	dbProperties		Description of database to be tested.
     * @exception ELTFdbException   Can't test database.
     * @exception XMLBadDataException   Bad database description.
     */
    public static void testDb(XMLData dbProperties) throws ELTFdbException, XMLBadDataException {
	    //	Create 'test' Filedb Log Facility Config.
	    String dbRoot = adjustFiledbUrl(dbProperties.getAttributeStringValue("url"));
	    // Starts empty so the table configs always get a non-null replica list, even when there is
	    // no mirrorUrlList or it has no mirrorUrl children.
	    String[] replicasDbRoots = new String[0];
	    XMLData mirrorsConfig = dbProperties.getDocumentPart("mirrorUrlList");
	    if (mirrorsConfig != null) {
	        XMLData[] replicasUrls = mirrorsConfig.getChildrenByTagName("mirrorUrl");
	        if (replicasUrls.length > 0) {
	            replicasDbRoots = new String[replicasUrls.length];
	            for (int i=0; i<replicasUrls.length; i++) {
	                replicasDbRoots[i] = adjustFiledbUrl(replicasUrls[i].getAttributeStringValue("url"));
	                // Every mirror root must exist before the facility is built. The first missing
	                // one aborts the test with nothing created. The primary url is not checked
	                // here.
	                File nextUrlFile = new File(replicasDbRoots[i]);
	                if (!nextUrlFile.exists() && !nextUrlFile.isDirectory()) {
	                    throw new ELTFdbException("Filedb mirror URL '" + nextUrlFile.getPath() + "' not found", null);
	                }
	            }
	            
	        }
	    }
	    // All four tables share the same primary and mirror roots. The log level is 1 and the
	    // sending queue is off.
	    IELTFdbLogFacilityConfig logFacilityConfig = new ELTFdbDefaultLogFacilityConfig(
	            new ELTFdbDefaultTableConfig(dbRoot, replicasDbRoots, FDB_TABLE_NAMES[0]),
	            new ELTFdbDefaultTableConfig(dbRoot, replicasDbRoots, FDB_TABLE_NAMES[1]),
	            new ELTFdbDefaultTableConfig(dbRoot, replicasDbRoots, FDB_TABLE_NAMES[2]),
	            new ELTFdbDefaultTableConfig(dbRoot, replicasDbRoots, FDB_TABLE_NAMES[3]),
	            1, TEST_CONNECTION_NAME, false);
	    // An ELTFdbException from building the facility or from stopLogging goes straight to the
	    // caller, and then the cleanup below does not run.
	    IELTMessageLogFacility fdbLogFacility = new ELTFdbLogFacility(logFacilityConfig);
	    //  Check if we are able to write to the db.
	    fdbLogFacility.stopLogging();
	    //	Remove temporary files.
	    removeTemporaryFiledbFiles(UtilityFunctions.uniteArrays(new String[] {dbRoot}, replicasDbRoots));
	}
    
    
	/**
     *  Add File.separator at end of URL and replace '/' to '\', if necessary.
     * 
     * @param	url		URL to be adjusted
     */
    public static String adjustFiledbUrl(String url) {
	    // On a system whose separator is '\', "filedb:C:/data" becomes "C:/data", then "C:\data",
	    // then "C:\data\".
	    String newUrl = url;
	    //	If new url starts with 'filedb:' -- remove it.
	    if (newUrl.startsWith("filedb")) {
	        // Drops "filedb" plus the one character after it, whatever that character is.
	        newUrl = newUrl.substring("filedb".length() + 1);
	    }
	    //  Replace "/" by "\"
	    newUrl = newUrl.replace('/', File.separatorChar);
	    //	Add "\" to the end of URL (if necessary).
	    if (!newUrl.endsWith(File.separator)) {
	        // The trailing separator lets callers append a file name directly. Running the method
	        // again on its own result gives the same string.
	        newUrl += File.separator;
	    }
	    return newUrl;
	}

    
    
    /**
     *  Remove temporary files
     * 
     * @param	dbFolders		Folders to be cleared
     */
	private static void removeTemporaryFiledbFiles(String[] dbFolders) {
	    // Each table file name is tried in every folder: the primary root first, then the mirrors.
	    for (int i=0; i<dbFolders.length; i++) {
	        String nextDbFolder = dbFolders[i];
	        for (int j=0; j<FDB_TABLE_NAMES.length; j++) {
	            File nextFileToRemove = new File(nextDbFolder, FDB_TABLE_NAMES[j]);
	            // Missing files are skipped. A failed delete only logs a level 2 warning; it does
	            // not stop the loop or throw.
	            if (nextFileToRemove.exists()) {
	                if (!nextFileToRemove.delete()) {
	                    ELTSystem.getLogFacility().warning().write(2, "Failed to remove temporary file: " +
	                            nextFileToRemove.getPath() + " You can remove it  manually later");
	                }
	            }
	        }
	    }
	}
	
	
}
