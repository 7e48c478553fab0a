package com.zalrizo.view.util.designer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implementation of {@link IComponentInfo} allows to change model properties used in designer.
 * <p>
 */
public interface IMutableComponentInfo extends IComponentInfo {
    /**
     * Changes component `property` value.
     *
     * @param property property to change
     * @param value new value to set
     * @return true if the property was changed successfully
     */
    boolean setPropertyValue(@Nonnull String property, @Nullable Object value);

}
