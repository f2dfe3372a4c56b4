/*
 * Wraps one int in a mutable object, so every holder of the reference sees and updates a single
 * value.
 */
package com.ibm.dk.dps.util;

public class IntContainer
{
    private int d_iValue;

    public IntContainer(int iValue)
    {
        d_iValue = iValue;
    }

    public void setValue(int iValue)
    {
        d_iValue = iValue;
    }

    public int getValue()
    {
        return d_iValue;
    }

    public String toString()
    {
        return String.valueOf(d_iValue);
    }
}
