package com.zalrizo.app.report.client.util;

import static org.junit.Assert.assertArrayEquals;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

/**
 * The IN filter of a filterable view's panel content, with values allowed beside those of the records.
 */
public class RPTFilterableViewCustomPanelContentTest {

  @Test
  public void addedAllowedValuesAreAllKeptInTheFilter() {
    final Object table = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { IRPTRecordTableView.class, IRPTFilterableView.class }, (proxy, method, args) -> null);
    IRPTView view = (IRPTView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IRPTView.class },
        (proxy, method, args) -> method.getName().equals("getAccessorOfClass") ? table : null);
    IRPTRecordProvidingContext context = (IRPTRecordProvidingContext) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] { IRPTRecordProvidingContext.class },
        (proxy, method, args) -> method.getName().equals("getRecords") ? new IRPTRecord[0] : null);
    RPTFilterableViewCustomPanelContent content = new RPTFilterableViewCustomPanelContent();
    content.setKeyField("Book");
    content.setState(view);
    content.setAdditionallyAllowedValues(Arrays.asList("GROUP ALL"));
    content.addAdditionallyAllowedValue("Main");
    content.addAdditionallyAllowedValue("Spare");
    content.onContextApplied(context);
    String[] values = content.getKeyFieldValues();
    Arrays.sort(values);
    assertArrayEquals(new String[] { "GROUP ALL", "Main", "Spare" }, values);
  }
}
