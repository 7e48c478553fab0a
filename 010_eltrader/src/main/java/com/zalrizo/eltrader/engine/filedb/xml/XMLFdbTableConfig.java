package com.zalrizo.eltrader.engine.filedb.xml;

import com.zalrizo.eltrader.engine.filedb.ELTFdbDataUtil;
import com.zalrizo.eltrader.engine.filedb.ELTFdbDefaultTableConfig;
import com.zalrizo.util.data.DataUtils;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * Initializes filedb tables by configuration file
 * 
 */
public class XMLFdbTableConfig extends ELTFdbDefaultTableConfig {

    /**
     * Creates configuration for filedb table intialized by given xml file
     * @param pathToXmlConfig path to xml configuration
     * @throws XMLBadDataException
     */
    public XMLFdbTableConfig(String pathToXmlConfig) throws XMLBadDataException {
        this(new XMLData(pathToXmlConfig));
    }
    
    /**
     * Creates configuration for filedb table intialized by given xml configuration
     * @param xmlConfig xml configuration
     * @throws XMLBadDataException
     */
    public XMLFdbTableConfig(XMLData xmlConfig) throws XMLBadDataException {
        parse(xmlConfig);
    }
    
    @Override
    public void setTalbeName(String tableName) {
        super.setTalbeName(tableName);
    }
    
    /**
     * databaseAlias names a database config entry; its url, passed through adjustFiledbUrl,
     * becomes the root for this table.
     */
    protected void parse(XMLData config) throws XMLBadDataException {
        XMLData alias = DataUtils.getDbConfig(config.getAttributeStringValue("databaseAlias"));
        String dbRoot = alias.getAttributeStringValue("url");
        setDbRoot(ELTFdbDataUtil.adjustFiledbUrl(dbRoot));
        // Replica roots are set only when mirrorUrlList exists and has at least one mirrorUrl
        // child; otherwise the inherited replica setting is left as it is.
        XMLData mirrorsConfig = alias.getDocumentPart("mirrorUrlList");
        if (null != mirrorsConfig) {
            XMLData[] urls = mirrorsConfig.getChildrenByTagName("mirrorUrl");
            if (urls.length > 0) {
                String[] roots = new String[urls.length];
                for (int i = 0; i < urls.length; i++) {
                    // Mirror urls are adjusted the same way as the main root, and their order is
                    // kept.
                    roots[i] = ELTFdbDataUtil.adjustFiledbUrl(urls[i].getAttributeStringValue("url"));
                }
                setReplicasDbRoots(roots);
            }
        }
    }

}
