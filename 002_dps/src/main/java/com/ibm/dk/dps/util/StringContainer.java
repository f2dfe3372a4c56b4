/*
 * Wraps one String reference in a mutable object; toString returns the held value itself, which
 * may be null.
 */
package com.ibm.dk.dps.util;

public class StringContainer
{
    private String d_strValue;

    public StringContainer(String strValue)
    {
        d_strValue = strValue;
    }

    public void setValue(String strValue)
    {
        d_strValue = strValue;
    }

    public String getValue()
    {
        return d_strValue;
    }

    public String toString()
    {
        return d_strValue;
    }
}
