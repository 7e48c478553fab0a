package com.zalrizo.report.system;

import com.zalrizo.util.metadata.IMetaData;

/**
 * IRPTSystemDefaultInitializerConfigProvider is an interface that allows to
 * configure what report element systems should be initialized
 * and how.
 */
public interface IRPTSystemDefaultInitializerConfigProvider {

    /**
     * Returns <code>IRPTSystemConfigProvider</code> that allows to initialize
     * RPTSystem internal systems. Can return <code>null</code> if no special
     * internal system classes are needed. In that case, default system classes
     * will be used.
     *
     * @return <code>IRPTSystemConfigProvider</code> that allows to initialize
     *         RPTSystem internal systems. Can be <code>null</code>
     */
    public IRPTSystemConfigProvider getSystemProvider();

    /**
     * Returns number of element systems that should be initialized.
     *
     * @return number of element systems that should be initialized. Can be zero.
     */
    public int getElementSystemCount();

    /**
     * Returns class of element system with specified <code>index</code>.
     *
     * @param index index of element system class that should be returned.
     *              Valid range is [0 - <code>getElementSystemCount()</code>)
     * @return class of element system with specified index.
     */
    public Class getElementSystemClassAt(int index);

    /**
     * Returns <code>IRPTElementSystemConfigProvider</code> for element system
     * class with specified <code>index</code> that allows to configure element
     * system initialization parameters.
     *
     * @param index index of element system provider that should be returned.
     *              Valid range is [0 - <code>getElementSystemCount()</code>)
     * @return <code>IRPTElementSystemConfigProvider</code> for element system
     *         class with specified index.
     */
    public IRPTElementSystemConfigProvider getElementSystemProviderAt(int index);

    /**
     * Returns number of element types that should be registered.
     *
     * @return number of element types that should be registered. Can be zero.
     */
    public int getElementTypeCount();

    /**
     * Returns spec class for element type with specified <code>index</code>.
     *
     * @param index index of element type spec class that should be returned.
     *              Valid range is [0 - <code>getElementTypeCount()</code>)
     * @return spec class for element type with specified index.
     */
    public Class getElementSpecClassAt(int index);

    /**
     * Returns element type for spec class with specified <code>index</code>.
     *
     * @param index index of element type that should be returned.
     *              Valid range is [0 - <code>getElementTypeCount()</code>)
     * @return element type for spec class with specified index.
     */
    public String getElementTypeAt(int index);

    /**
     * Returns report parameter metadata to be registered.
     *
     * @return metadata
     */

    public IMetaData getReportParametersMetaData();
}
