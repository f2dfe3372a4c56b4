/*
 * Parses a Tradacoms interchange one segment at a time. next cuts the byte data into segments at
 * the apostrophe terminator and records each segment's three-letter name, which the is* tests then
 * read. splitSegment breaks the STX, MHD, TYP, MTR and END segments into map entries using the
 * static syntax tables. analyzeImpl drives the loop: it checks that the segments are nested
 * correctly and that the END count matches, copies each segment to the output, and turns any
 * failure into a four-digit response code and message. The read position pos is shared between
 * analyzeImpl and next.
 */
package com.ibm.dk.ecs.globals.interchange.impl;

import com.ibm.dk.ecs.globals.interchange.ECInterchange;
import com.ibm.dk.ecs.globals.interchange.messages.ECInterchangeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ECInterchangeImp_tradacoms extends ECInterchangeImp
{
  /**
   * First three bytes of the segment most recently cut by next; every is* test compares against
   * these.
   */
  private byte[] segmentName = new byte[3];
  /**
   * Position of the current segment within its message; MHD sets it to 1 and every non-END segment
   * adds one after it is handled.
   */
  private int segmentcount = 0;
  /**
   * True between an STX and its END; used to reject messages outside an interchange and a missing
   * END trailer.
   */
  private boolean insideInterchange = false;
  private boolean insideDoc = false;
  /**
   * One map per MHD message of the current interchange, also stored in fields under DOC_FIELDS, so
   * END can compare its count against list.size().
   */
  private List<Map<String, Object>> list = null;
  /**
   * The separators are fixed here; splitSegment also treats '=' as an element end, which separates
   * the segment tag from its data.
   */
  private byte segmentTerminator = (byte) '\'';
  private byte elementSeparator = (byte) '+';
  private byte componentSeparator = (byte) ':';
  private final static String DOC_FIELDS = "DOC_FIELDS";
  //
  // Tradacoms Syntax Table:
  // SegmentName,element1,elementMandatory,elementLength,....
  //
  private final static Object[] STX = new Object[] { "STX", "ID", Boolean.TRUE, "0", "SYNTAX", Boolean.TRUE, "4",
      Boolean.TRUE, "1", "SNDR", Boolean.TRUE, "14", Boolean.FALSE, "35", "RCVR", Boolean.TRUE, "14", Boolean.FALSE,
      "35", "DATETIME", Boolean.TRUE, "6", Boolean.TRUE, "6", "SNRF", Boolean.TRUE, "14", "RCRF", Boolean.FALSE, "14",
      "APRF", Boolean.FALSE, "14", "PRIORITY", Boolean.FALSE, "1" };
  /**
   * Each String starts an element and is followed by one Boolean/length pair per component; length
   * "0" means no limit. For example, MSGTYPE here has two pairs, giving keys MHD_MSGTYPE_1 (at
   * most 6 bytes) and MHD_MSGTYPE_2 (at most 1).
   */
  private final static Object[] MHD = new Object[] { "MHD", "ID", Boolean.FALSE, "0", "MSGREF", Boolean.FALSE, "14",
      "MSGTYPE", Boolean.FALSE, "6", Boolean.FALSE, "1" };
  private final static Object[] MTR = new Object[] { "MTR", "ID", Boolean.TRUE, "0", "SEGMENTCOUNT", Boolean.TRUE,
      "6" };

  private final static Object[] END = new Object[] { "END", "ID", Boolean.TRUE, "0", "DOCCOUNT", Boolean.TRUE, "6" };
  private final static Object[] TYP = new Object[] { "TYP", "ID", Boolean.TRUE, "0", "MSGTYPE", Boolean.TRUE, "4" };
  private static final Logger log = Logger.getLogger("globals");

  /**
   * Default constructor
   */
  private ECInterchangeImp_tradacoms()
  {
    // The constructor is private, so instances come only from checkFormatImpl.
    format = ECInterchange.FormatTypes.TRADACOMS;
  }

  /**
   * Check if the data is of this type
   *
   * @param data the start of the data as a string
   * @return null if not this type
   */
  public static ECInterchange checkFormatImpl(String data) throws Exception
  {
    // The test is case-sensitive on lowercase "stx".
    if (data.startsWith("stx"))
    {
      return new ECInterchangeImp_tradacoms();
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.dk.ecs.globals.interchange.ECInterchange#isEDI()
   */
  @Override
  public boolean isEDI()
  {
    return true;
  }

  @Override
  protected void analyzeImpl(byte bytes[], int from, ByteArrayOutputStream bytesOut)
      throws IOException, ECInterchangeException
  {
    byte[] newbytes;
    Map<String, Object> fieldsDoc = null;
    // next reads and advances this shared position, so it must be set before the first next call.
    pos = from;
    try
    {
      newbytes = next(bytes);
      while (newbytes != null)
      {
        if (isInterchange())
        {
          // An STX starts a fresh interchange: the document count, the header map and the message
          // list are all reset.
          insideInterchange = true;
          docCount = 0;
          fields = new HashMap<String, Object>();
          list = new ArrayList<Map<String, Object>>();
          splitSegment(newbytes, fields, STX, null);
          fields.put(DOC_FIELDS, list);
        }
        else
        {
          // Without an output stream only the header is wanted, so the loop stops at the first
          // non-STX segment.
          if (bytesOut == null)
          {
            break;
          }
          else if (isDoc())
          {
            if (!insideInterchange)
            {
              throw new ECInterchangeException("Document header outside Interchange", 10);
            }
            // MHD and TYP handling assumes the MHD comes first: the TYP data is merged into the
            // map created by the latest MHD.
            insideDoc = true;
            segmentcount = 1;
            fieldsDoc = new HashMap<String, Object>();
            splitSegment(newbytes, fieldsDoc, MHD, null);
            list.add(fieldsDoc);
          }
          else if (isTyp())
          {
            // docCount counts TYP segments; the END check below uses list.size() instead.
            docCount++;
            if (!insideInterchange)
            {
              throw new ECInterchangeException("Document header outside Interchange", 10);
            }
            insideDoc = true;
            if (fieldsDoc == null)
            {
              throw new ECInterchangeException("Document type without header", 10);
            }
            splitSegment(newbytes, fieldsDoc, TYP, null);
            Iterator<String> it = fieldsDoc.keySet().iterator();
            while (it.hasNext())
            {
              String key = it.next();
              log.debug("### " + key + " = " + fieldsDoc.get(key));
            }
            // segmentcount here is TYP's position within its message; for example, it is 2 when
            // TYP directly follows MHD, because MHD set it to 1 and the increment after MHD made
            // it 2.
            putDoc((String) fieldsDoc.get("TYP_MSGTYPE_1"),
                (String) fieldsDoc.get("MHD_MSGREF_1"), segmentcount);
          }
        }

        // This check runs after the chain above, so MTR is recognised whatever branch ran; its
        // values go into the current message map.
        if (isDocEnd())
        {
          if (!insideDoc)
          {
            throw new ECInterchangeException("Document trailer without header", 10);
          }
          insideDoc = false;
          splitSegment(newbytes, fieldsDoc, MTR, null);
        }

        if (isInterchangeEnd())
        {
          if (insideDoc)
          {
            throw new ECInterchangeException("Document trailer missing", 10);
          }
          insideInterchange = false;
          splitSegment(newbytes, fields, END, null);
          // A non-numeric END count is reported as error 10 with the TYP count.
          int doccountTrailer = 0;
          try
          {
            doccountTrailer = Integer.parseInt((String) fields.get("END_DOCCOUNT_1"));
          }
          catch (NumberFormatException e)
          {
            throw new ECInterchangeException(
                "Interchange trailer count mismatch (count=" + docCount + ")", 10);
          }
          // END counts the messages (MHD) of the interchange; TYP occurs only in a header message.
          if (doccountTrailer != list.size())
          {
            throw new ECInterchangeException("Interchange trailer count mismatch (count="
                + list.size() + ",tr=" + doccountTrailer + ")", 11);
          }
        }
        else
        {
          segmentcount++;
        }
        if (bytesOut != null)
        {
          bytesOut.write(newbytes);
        }
        // Reading stops after END, or right after STX when only the header is being parsed; any
        // data left after END is not read.
        if (isInterchangeEnd() || (isInterchange() && (bytesOut == null)))
        {
          newbytes = null;
        }
        else
        {
          newbytes = next(bytes);
        }
      }
      // The loop also ends when next finds no further terminator, so an interchange still open
      // here has no END and fails with code 6.
      if (bytesOut != null)
      {
        if (insideInterchange)
        {
          throw new ECInterchangeException("Interchange trailer missing", 6);
        }
        bytesOut.close();
        length = bytesOut.size();
      }
      else
      {
        length = bytes.length;
      }
    }
    catch (ECInterchangeException e)
    {
      if (bytesOut != null)
      {
        skip(bytes, bytesOut);
        bytesOut.close();
        length = bytesOut.size();
      }
      else
      {
        length = bytes.length;
      }
      // The code is zero-padded to four digits; for example, code 10 gives "000010" and then
      // "0010".
      String rc = "0000" + e.getCode();
      respCode = rc.substring(rc.length() - 4);
      respMessage = e.getMessage();
      return;
    }
    finally
    {
      // The finally block also runs on the early return, so the header values are set even after
      // an error; APRF and SNRF default to an empty string, while SNDR and RCVR may stay null.
      if (fields == null)
      {
        fields = new HashMap<String, Object>();
      }
      SNDR = (String) fields.get("STX_SNDR_1");
      RCVR = (String) fields.get("STX_RCVR_1");
      APRF = (String) fields.get("STX_APRF_1");
      if (APRF == null)
      {
        APRF = "";
      }
      SNRF = (String) fields.get("STX_SNRF_1");
      if (SNRF == null)
      {
        SNRF = "";
      }
    }
  }

  /**
   * @param bytes
   * @return byte array representing next segment default fieldseparator = '+', subfield separator =
   * ':' and field terminator = '
   */
  @Override
  public byte[] next(byte[] bytes)
  {
    ByteArrayOutputStream newbytes = new ByteArrayOutputStream();
    // The name array is replaced before any check, so when fewer than four bytes remain it keeps
    // its default bytes and no is* test matches.
    segmentName = new byte[3];
    int len = 0;
    pos = bypassWhiteSpaces(bytes, pos);
    // Returns null only when the position is beyond the end of the data.
    if (pos > bytes.length)
    {
      return null;
    }
    // Name of segment
    if (pos + 3 < bytes.length)
    {
      for (int i = 0; i < 3; i++)
      {
        segmentName[i] = bytes[pos + i];
      }
    }
    // Positions of CR and LF bytes seen before the terminator; these bytes are left out of the
    // returned segment.
    ArrayList<Integer> listCRLF = new ArrayList<Integer>();
    for (int i = pos; i < bytes.length; i++)
    {
      if (bytes[i] == segmentTerminator)
      {
        len = i - pos + 1;
        if (listCRLF.size() == 0)
        {
          newbytes.write(bytes, pos, len);
        }
        else
        {
          // The position just past the terminator acts as a final marker, so the copy loop always
          // has a next boundary. For example, "AB\nC'" at pos 0 gives markers 2 and 5, and the
          // copy is "ABC'".
          listCRLF.add(new Integer(i + 1));
          int j = pos;
          int ix = -1;
          int posCRLF = -1;
          for (; j < pos + len; j++)
          {
            if (j > posCRLF)
            {
              ix++;
              posCRLF = listCRLF.get(ix);
            }
            if (j < posCRLF)
            {
              newbytes.write(bytes[j]);
            }
          }
        }
        // pos moves past the terminator and any whitespace, so the next call starts at the
        // following segment.
        pos += len;
        pos = bypassWhiteSpaces(bytes, pos);
        return newbytes.toByteArray();
      }
      else if ((bytes[i] == '\r') || (bytes[i] == '\n'))
      {
        listCRLF.add(new Integer(i));
      }
    }
    // Data with no further terminator yields null, which ends the analyzeImpl loop.
    return null;
  }

  /**
   * @param newbytes the segment
   * @param fields map receiving the element values
   * @param fieldmap syntax table of the segment
   * @throws ECInterchangeException
   */
  private void splitSegment(byte[] newbytes, Map<String, Object> fields, Object[] fieldmap,
      String stopAtElement) throws ECInterchangeException
  {
    String segmentName = (String) fieldmap[0];
    fields.put("SEGMENTNAME", segmentName);
    int ix = 1;
    int pos = 0;
    String elementName = null;
    int elementNumber = 0;
    // Buffer for the current component's bytes; it doubles whenever it fills, so components of any
    // length fit.
    byte[] data = new byte[99];
    for (int i = 0; i < newbytes.length; i++)
    {
      if ((newbytes[i] == elementSeparator) || (newbytes[i] == segmentTerminator)
          || (newbytes[i] == componentSeparator) || (newbytes[i] == '='))
      {
        // Once the table is used up, further elements are neither stored nor checked.
        if (ix < fieldmap.length)
        {
          elementNumber++;
          if (fieldmap[ix] instanceof String)
          {
            elementName = (String) fieldmap[ix];
            ix++;
          }
          // For example, "MTR=6'" stores MTR_ID_1="MTR" at '=' and MTR_SEGMENTCOUNT_1="6" at the
          // terminator; both are mandatory, and "6" meets the length limit of 6.
          String key = segmentName + "_" + elementName + "_" + elementNumber;
          // The value is stored before the checks below, so on an error the map already holds this
          // component.
          fields.put(key, new String(data, 0, pos));
          boolean isMandatory = ((Boolean) fieldmap[ix++]).booleanValue();
          int length = Integer.parseInt((String) fieldmap[ix++]);
          if (isMandatory && (pos == 0))
          {
            throw new ECInterchangeException("Mandatory element " + key + " missing", 26);
          }
          if ((length > 0) && (pos > length))
          {
            throw new ECInterchangeException("Length of element " + key + " to long (" + pos + "/"
                + length + ")", 30);
          }
          if ((stopAtElement != null) && stopAtElement.equals(key))
          {
            return;
          }
          // ':' moves on to the next component of the same element, while the other separators end
          // the element. The remaining component pairs are skipped, and an error is raised if any
          // of them is mandatory.
          if ((newbytes[i] == elementSeparator) || (newbytes[i] == segmentTerminator)
              || (newbytes[i] == '='))
          {
            elementNumber = 0;
            while ((ix < fieldmap.length) && (fieldmap[ix] instanceof Boolean))
            {
              if (((Boolean) fieldmap[ix++]).booleanValue())
              {
                throw new ECInterchangeException("Mandatory element " + key + " missing", 26);
              }
              ix++;
            }
          }
        }
        // pos here is local to this method and counts the bytes in the current component; it is
        // not the shared read position.
        pos = 0;
      }
      else
      {
        if (pos >= data.length)
        {
          data = Arrays.copyOf(data, data.length * 2);
        }
        data[pos++] = newbytes[i];
      }
    }

  }

  /**
   * @return true if interchange header segment
   */
  @Override
  public boolean isInterchange()
  {
    // This test and the four that follow only compare the three name bytes stored by the latest
    // next call.
    return (segmentName[0] == 'S') && (segmentName[1] == 'T') && (segmentName[2] == 'X');
  }

  /**
   * @return true if interchange trail segment
   */
  @Override
  public boolean isInterchangeEnd()
  {
    return (segmentName[0] == 'E') && (segmentName[1] == 'N') && (segmentName[2] == 'D');
  }

  /**
   * @return true if document header segment
   */
  @Override
  public boolean isDoc()
  {
    return (segmentName[0] == 'M') && (segmentName[1] == 'H') && (segmentName[2] == 'D');
  }

  /**
   * @return true if document trail segment
   */
  public boolean isDocEnd()
  {
    return (segmentName[0] == 'M') && (segmentName[1] == 'T') && (segmentName[2] == 'R');
  }

  /**
   * @return true if document type segment
   */
  public boolean isTyp()
  {
    return (segmentName[0] == 'T') && (segmentName[1] == 'Y') && (segmentName[2] == 'P');
  }

}
