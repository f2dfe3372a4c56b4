/*
 * Labels each message as information and prints every finished line to standard output.
 */
package com.ibm.dk.dps.msg;

public class InformationalMessageOutput
    extends MessageOutput
{
    public InformationalMessageOutput(String strPrefix)
    {
        super(strPrefix, "Information: ");
    }

    public void write(String strText)
    {
        System.out.println(strText);
    }
}
