/*
 * Wraps one boolean in a mutable object; anyone holding the reference can read it or replace it
 * with setValue.
 */
package com.ibm.dk.dps.util;

public class BooleanContainer
{
    private boolean d_fValue;

    public BooleanContainer(boolean fValue)
    {
        d_fValue = fValue;
    }

    public void setValue(boolean fValue)
    {
        d_fValue = fValue;
    }

    public boolean getValue()
    {
        return d_fValue;
    }

    public String toString()
    {
        return String.valueOf(d_fValue);
    }
}
