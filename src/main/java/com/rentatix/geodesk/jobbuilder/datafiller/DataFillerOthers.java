/*
 * Writes values for the "other" template fields into every decoded property that shares the
 * field's name. getOtherValues wraps the name-to-properties map in an anonymous DataFillerValueI
 * delegate. setOtherValues then walks the value list, asks the delegate whether it accepts each
 * name, and lets it set the value on all properties listed under that name. A null map or a null
 * value list returns an error Status; otherwise the result is success.
 */
package com.rentatix.geodesk.jobbuilder.datafiller;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 *DataFiller of the other like DATE, TIME, FILE...
 *
 */
public class DataFillerOthers
{

    public static Status getOtherValues (final Map<String, List<TemplateDecoderProperties>> otherMap,
                                         List<OthersValue> otherValues)
    {
        // The null check comes before the delegate is built, so the delegate's methods can read
        // otherMap without further checks.
        if (otherMap == null) {
            return Status.fromError ("The list of other values is empty.");
        }

        final DataFillerValueI<OthersValue> delegate =
	            new DataFillerValueI<OthersValue> () {

	            @Override
	            public void setValue (String valueName, OthersValue stValue,
	                                  String message)
	            {
	                String v;
	                List<TemplateDecoderProperties> djvList = otherMap.get (valueName);
	                for (TemplateDecoderProperties d : djvList) {
	                    // A message starting with "WARNING" replaces the value on every property.
	                    // A label property takes any other non-null message in place of the item's
	                    // value. All remaining properties take the item's own value.
	                    if (message != null && message.startsWith ("WARNING")) {
	                        v = message;
	                    } else if (d.isLabel ()) {
	                        v = message != null ? message : stValue.getValue ();
	                    } else {
	                        v = stValue.getValue ();
	                    }
	                    d.setValue (v);
	                }
	            }

	            @Override
	            public boolean acceptValue (String valueName)
	            {
	                // Only names present in otherMap are accepted, so setValue's lookup always
	                // finds a list for the names that reach it.
	                if (otherMap.get (valueName) != null) {
	                    return true;
	                }
	                return false;
	            }
	        };

        Status st = setOtherValues (otherValues, delegate);
        if (st.hasFailed ()) {
            return st;
        }

        return Status.fromSuccess ();
    }

    private static Status setOtherValues (List<OthersValue> otherValues,
                                          DataFillerValueI<OthersValue> delegate)
    {
        if (otherValues == null) {
            return Status.fromError ("The list of other Values is empty.");
        }

        Iterator<OthersValue> iter = otherValues.iterator ();
        while (iter.hasNext ()) {
            String message = null;
            OthersValue stValue = iter.next ();
            String name = stValue.getName ();
            // Items whose name has no entry in the map are skipped without error. If a name
            // appears twice in the list, the same properties are set twice and the later item's
            // value wins.
            if (delegate.acceptValue (name)) {
                delegate.setValue (name, stValue, message);
            }
        }

        return Status.fromSuccess ();
    }
}
