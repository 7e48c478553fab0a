/*
 * Edits a multiform view spec by handing the work to the editor registered for the class of the
 * spec's active delegate. getEditorComponent casts the spec to the proxy, stores it with the
 * active key, looks up the delegate editor and returns that editor's component. getViewSpec and
 * updateForReport use those three fields, so getEditorComponent must run first. On save, the
 * edited delegate is written back under the stored key and the proxy itself is returned.
 */
package com.zalrizo.report.multiform.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.IRPTViewSpecEditor;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.multiform.view.IRPTMultiformViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

public class RPTMultiformViewSpecEditor implements IRPTViewSpecEditor
 {
   private IRPTMultiformProxy proxy;
   private String activeKey;
   private IRPTViewSpecEditor delegateEditor;

   public Component getEditorComponent(IRPTViewSpec viewspec, IRPTEditorActivationParameters activationParameters) {
     this.proxy = (IRPTMultiformProxy) viewspec;
     this.activeKey = this.proxy.getActiveKey();

     IRPTViewSpec delegate =
       (IRPTViewSpec) this.proxy.getDelegate(this.activeKey);

     this.delegateEditor =
       RPTViewSpecEditorRegistry.getInstance().getViewSpecEditor(delegate.getClass());

     return this.delegateEditor.getEditorComponent(delegate, activationParameters);
   }

   public IRPTViewSpec getViewSpec() {
     // The key stored at activation is used here, so a later change of the proxy's active key does
     // not redirect the write.
     this.proxy.putDelegate(
       this.activeKey,
       this.delegateEditor.getViewSpec());

     return (IRPTViewSpec)this.proxy;
   }

   public Class getViewSpecClass() {
     return IRPTMultiformViewSpec.class;
   }

   public void updateForReport(IRPTReportSpec report, IRPTReportReference[] sources) {
     this.delegateEditor.updateForReport(report, sources);
   }
 }
