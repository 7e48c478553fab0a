/*
 * Bulk group change with the fixed GROUPS_CHANGED_EVENT description;
 * AbstractWeakSecurityDataListener matches only the all-data, single-group and single-user events,
 * not this one.
 */
package com.zalrizo.security.esevents;

/**
 * Fired when the data of all groups is changed, so listeners reload it as a whole.
 * The event carries no data.
 */
public class SecurityGroupsDataIsChangedEvent extends SecurityDataIsChangedEvent
{
   public static final String GROUPS_CHANGED_EVENT = "All groups data has been changed";

   public SecurityGroupsDataIsChangedEvent()
   {
   }

   @Override
   public String getEventDescription()
   {
      return GROUPS_CHANGED_EVENT;
   }
}
