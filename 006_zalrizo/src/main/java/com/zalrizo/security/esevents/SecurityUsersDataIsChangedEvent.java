/*
 * Bulk user change with the fixed USERS_CHANGED_EVENT description;
 * AbstractWeakSecurityDataListener matches only the all-data, single-group and single-user events,
 * not this one.
 */
package com.zalrizo.security.esevents;

/**
 * Fired when the data of all users is changed, so listeners reload it as a whole.
 * The event carries no data.
 */
public class SecurityUsersDataIsChangedEvent extends SecurityDataIsChangedEvent
{
   public static final String USERS_CHANGED_EVENT = "All users data has been changed";

   public SecurityUsersDataIsChangedEvent()
   {
   }

   @Override
   public String getEventDescription()
   {
      return USERS_CHANGED_EVENT;
   }
}
