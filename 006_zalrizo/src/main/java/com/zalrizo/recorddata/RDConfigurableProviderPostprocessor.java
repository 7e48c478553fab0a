/*
 * Fills in default field values on records as a postprocessor, using rules loaded from a resource.
 * The constructor parses the rules XML into a Defaulter and maps loader, XML and rule errors to
 * BadConfigFileException. On its first call, process builds a single helper whose metadata copies
 * the name and type of each field in the facility's default metadata. Later calls reuse that
 * helper: each call points it at the record and then runs the defaulter, logging failures instead
 * of throwing them.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

public class RDConfigurableProviderPostprocessor implements IRDProviderPostprocessor {

   private Defaulter defaulter_;
   private RDRecordDefaulterHelper helper_;

   public RDConfigurableProviderPostprocessor(String path) throws BadConfigFileException {
      // init from resource
      try {
         ResourceLoader.getInstance();
         XMLData defaulterRulesConfig = XMLData.valueOfWithException(UtilityFunctions.bytesToString(ResourceLoader.load(path)));
         IDefaulterRulesContainer rulesContainer =
            XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(defaulterRulesConfig);
         defaulter_ = new Defaulter(rulesContainer);
      }
      catch (ResourceLoaderException ex) {
         throw new BadConfigFileException(ex.getMessage());
      }
      catch (XMLBadDataException ex) {
         throw new BadConfigFileException(ex.getMessage());
      }
      catch (DefaulterException ex) {
         throw new BadConfigFileException(ex.getMessage());
      }
   }

   public void process(IRDRecordFacilityForProvider facility, IRDRecord record, IRDRecordFieldChecker fieldChecker) {
      // The helper is built only once, so the metadata of the first facility passed in is used for
      // every later call.
      ensureHelperInitialized(facility);

      // The shared helper is retargeted on every call, so setRecord must come before
      // applyDefaulting within the same call.
      helper_.setRecord(record);
      try {
         defaulter_.applyDefaulting(helper_, true);
      }
      catch (DefaulterException ex) {
         GlobalSystem.getLogFacility().error().write(ex);
      }
   }

   private void ensureHelperInitialized(IRDRecordFacilityForProvider facility) {
      if (helper_ == null) {
         // The facility must be an RDRecordFacility and each field metadata must be an
         // RDFieldMetaData; otherwise the casts throw ClassCastException.
         IFieldsMetaData preconfiguredMetadata = ((RDRecordFacility)facility).getConfigProvider().getFieldsMetaData();
         BaseFieldsMetaData metadata = new BaseFieldsMetaData(preconfiguredMetadata.getFieldCount(), 0.75f);
         IFieldMetaData[] sourceFieldMetadatas = preconfiguredMetadata.getAllFieldMetaDatas();
         int count = preconfiguredMetadata.getFieldCount();
         for (int i = 0; i < count; i++) {
            RDFieldMetaData sourceFieldMetadata = (RDFieldMetaData)sourceFieldMetadatas[i];
            BaseFieldMetaData fieldMetadata = new BaseFieldMetaData(sourceFieldMetadata.getName(), sourceFieldMetadata.getType());
            metadata.addFieldMetaData(fieldMetadata);
         }
         helper_ = new RDRecordDefaulterHelper(metadata);
      }
   }
}
