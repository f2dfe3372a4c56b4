/*
 * Formats numbered messages from a table indexed by id and passes each finished line to the
 * subclass's write. Each putMessage overload packs its arguments in order, with ints turned into
 * decimal strings, into a Vector for putMessage(int, Vector). That method fills the %n
 * placeholders and adds the type label and the prefixed, zero-padded number.
 */
package com.ibm.dk.dps.msg;

import com.ibm.dk.dps.util.StringUtility;

import java.util.Vector;

public abstract class MessageOutput
{
    /**
     * Indexed by message id; while it is empty, every id is reported as not defined.
     */
    private String[] d_arrayStrMessages = new String[0];
    /**
     * Width to which ids are zero-padded, so id 7 prints as 007; ids with more digits are printed
     * in full.
     */
    private int d_iNumberLength = 3;
    private String d_strPrefix;
    private String d_strType;

    public MessageOutput(String strPrefix, String strType)
    {
        d_strPrefix = strPrefix;
        d_strType = strType;
    }

    public void setMessages(String[] arrayStrMessages)
    {
        // The array reference itself is kept, so later changes to its entries show up in later
        // messages.
        d_arrayStrMessages = arrayStrMessages;
    }

    public void putMessage(int iId)
    {
        putMessage(iId, new Vector());
    }

    public void putMessage(int iId, int iParm1)
    {
        Vector vecParameters = new Vector();
        vecParameters.addElement(String.valueOf(iParm1));
        putMessage(iId, vecParameters);
    }

    public void putMessage(int iId, int iParm1, int iParm2, String strParm3)
    {
        Vector vecParameters = new Vector();
        vecParameters.addElement(String.valueOf(iParm1));
        vecParameters.addElement(String.valueOf(iParm2));
        vecParameters.addElement(strParm3);
        putMessage(iId, vecParameters);
    }

    public void putMessage(int iId, String strParm1, String strParm2, int iParm3)
    {
        Vector vecParameters = new Vector();
        vecParameters.addElement(strParm1);
        vecParameters.addElement(strParm2);
        vecParameters.addElement(String.valueOf(iParm3));
        putMessage(iId, vecParameters);
    }

    public void putMessage(int iId, String strParm1, String strParm2)
    {
        Vector vecParameters = new Vector();
        vecParameters.addElement(strParm1);
        vecParameters.addElement(strParm2);
        putMessage(iId, vecParameters);
    }

    public void putMessage(int iId, String strParm1, int iParm2, String strParm3, String strParm4)
    {
        Vector vecParameters = new Vector();
        vecParameters.addElement(strParm1);
        vecParameters.addElement(String.valueOf(iParm2));
        vecParameters.addElement(strParm3);
        vecParameters.addElement(strParm4);
        putMessage(iId, vecParameters);
    }

    public void putMessage(int iId, String strParm1)
    {
        Vector vecParameters = new Vector();
        vecParameters.addElement(strParm1);
        putMessage(iId, vecParameters);
    }

    public void putMessage(int iId, Vector vecParameters)
    {
        // Ids at or past the end of the table, or whose entry is null, produce a not-defined line
        // instead of an exception.
        if (iId < d_arrayStrMessages.length && d_arrayStrMessages[iId] != null)
        {
            String strNumber = "";

            // With prefix DPS and type "Information: ", id 5 gives Information: DPS005 followed by
            // the text; an empty prefix leaves the number out.
            if (d_strPrefix.length() != 0)
            {
                strNumber = d_strPrefix + formatNumber(iId) + " ";
            }
            write(d_strType + strNumber + substituteMessageParamrters(d_arrayStrMessages[iId], vecParameters));
        }
        else
        {
            write("Message not defined: " + d_strPrefix + formatNumber(iId));
        }
    }

    /**
     * For each parameter i, every %(i+1) is replaced with element i, which must be a String; a
     * token is taken as two characters. For example, "File %1 has %2 lines" with a.txt and 12
     * gives File a.txt has 12 lines.
     */
    private String substituteMessageParamrters(String strMessage, Vector vecParameters)
    {
        for (int i = 0; i < vecParameters.size(); i++)
        {
            String strSearch = "%" + (i + 1);
            int iIndex = -1;
            int iStart = 0;
            do 
            {
                iIndex = strMessage.indexOf(strSearch, iStart);
                if (iIndex >= 0)
                {
                    String strBefore = strMessage.substring(0, iIndex);
                    String strAfter = strMessage.substring(iIndex + 2);
                    strMessage = strBefore + (String)vecParameters.elementAt(i) + strAfter;
                    // Searching resumes after the inserted value, so a value that itself contains
                    // the token is not expanded again.
                    iStart = strBefore.length() + ((String)vecParameters.elementAt(i)).length();
                }
            } 
            while (iIndex >= 0);
        }
        return strMessage;
    }

    private String formatNumber(int iNumber)
    {
        return StringUtility.rightJustify(String.valueOf(iNumber), d_iNumberLength, '0');
    }

    public abstract void write(String strText);
}
