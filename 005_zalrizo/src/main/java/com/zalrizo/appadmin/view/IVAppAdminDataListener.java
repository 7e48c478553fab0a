/*
 * Callbacks for operator-list range changes and affected-operator changes.
 */
package com.zalrizo.appadmin.view;

import java.util.EventListener;

interface IVAppAdminDataListener extends EventListener
{
  void  operatorListChanged(int firstIndex, int lastIndex, int type);
  void  affectedOperatorsChanged();
}
