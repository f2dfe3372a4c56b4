package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.globals.util.Language;

/**
 * Dummy object used in the comboboxes to have a label and a value in the same field
 *
 */
class LabelValue
{
    String label;
    String value;
    
    /**
     * toString returns the label, so combo boxes show the label while getValue returns the stored
     * value.
     */
    public LabelValue(String value)
    {
        this.value = value;
        label = Language.translateText(value, value);
    }

    /**
     *Overwrites toString-method
     */
    @Override
    public String toString()
    {
        return label;
    }
    
    public String getValue()
    {
        return value;
    }
}
