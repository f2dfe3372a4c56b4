/*
 * Holds the fixed catalogue of user-facing messages, each pairing a code string with default
 * English text that may contain positional placeholders such as {0}. Text is built only when read:
 * getText asks Language.translateMessage for the text keyed by the constant's name, appends any
 * suffix the current thread set through addMessageText, and then hands the result and the tokens
 * to MessageFormat.format. Callers usually chain addMessageText(...) before getText() or
 * toString(). Codes are plain strings and several are shared by two constants (1015, 1016 and
 * 1017), so a code alone does not pick out one constant.
 */
package com.ibm.dk.eIncome.webclient.globals.types;

import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.globals.util.MessageFormat;

import java.io.Serializable;

/**
 * Enum constants serialize by name only, so deserializing yields the same shared constant; code,
 * text and the per-thread suffix are not carried in the stream.
 */
public enum Message implements Serializable
{

  /**
   * <b>Message: 102 </b><BR>
   * <tt>Receiver-ident must be applied</tt>
   * <p>
   */
  MSG_102("102", "Receiver-ident must be applied"),

  /**
   * <b>Message: 108</b><BR>
   * <tt>Error in receiver-ident</tt>
   * <p>
   */
  MSG_108("108", "Error in receiver-ident"),

  /**
   * <b>Message: 112</b><BR>
   * <tt>Sender in HD-record differs from sender in TL-record</tt>
   * <p>
   */
  MSG_112("112", "Sender in HD-record are not equal to sender in TL-record"),

  /**
   * <b>Message: 118</b><BR>
   * <tt>Error in sender/receiver-ident</tt>
   * <p>
   */
  MSG_SENDER_RECEIVER_ERROR("118", "Error in sender/receiver-ident"),

  /**
   * <b>Message: 910</b><BR>
   * <tt>Unknown error</tt>
   * <p>
   */
  UNKNOWN_ERROR("910", "Unknown error - See log-file for exception stacktrace."),

  /**
   * <b>Message: 913</b><BR>
   * <tt>An error occured while initialising</tt>
   * <p>
   */
  INIT_ERROR("913", "Error while initialising - Please consult your systemadministrator."),

  /**
   * <b>Message: 916</b><BR>
   * <tt>An error occured during filehandle</tt>
   * <p>
   */
  IO_ERROR("916", "An unexpected error occured during filehandle - Please consult your systemadministrator."),

  /**
   * <b>Message: 922</b><BR>
   * <tt>An error occured during server connect</tt>
   * <p>
   */
  SERVER_CONNECT_ERROR("922", "An unexpected error occured during communication with server. Check user/password - Please consult your systemadministrator."),

  /**
   * <b>Message: 923</b><BR>
   * <tt>An error occured during update of application</tt>
   * <p>
   */
  MSG_UPGRADE_ERROR("923", "Error during upgrade."),

  /**
   * No placeholder, so any detail such as the charset name has to be added through addMessageText.
   */
  INVALID_CODING("924", "Error - Charset encoding is not supported"),

  EMPTY_FILE("926", "Error - File is empty"),

  /**
   * Has two placeholders, so it needs getText(String[]) with two tokens, e.g. {"2.1", "2.0"} for
   * "New Version (2.1) equals old version (2.0)"; getText(String) supplies only one.
   */
  MSG_VERSION_THE_SAME("927", "New Version ({0}) equals old version ({1})"),

  /**
   * Username or password invalid (text ref 930)
   *
   */
  MSG_TIP024("930", "Error - Username or password invalid"),

  /**
   * Changepassword;
   *
   */
  CHANGEPASSWORD("201", "Change password"),

  /**
   * The leading and trailing blanks let this text sit between other pieces of output when
   * concatenated.
   */
  RESPONSE("202", " Response: "),

  NOSUCHFOLDER("203", "The folder {0} does not exist"),

  /**
   * Ends in a space and has no placeholder, so the file name has to be appended by the caller or
   * through addMessageText.
   */
  EXTRACTPROBLEM("204", "Extraction problems with file "),

  /**
   * The two leading blanks indent this line under the preceding output; the target folder goes in
   * {0}.
   */
  HANDLEBACKUP("205", "  Handle backup - moving file to {0}"),

  HANDLEBACKUPERROR("206", "Sender failed to move file to backup-lib"),

  /**
   * Indented like HANDLEBACKUP, with the destination folder in {0}.
   */
  HANDLEEXCEPTION("207", "  Handle exception - moving file to {0}"),

  HANDLEEXCEPTIONERROR("208", "Sender failed to move file to exception-lib"),

  NOFILESINPATH("209", "No files to send in {0}"),

  ERRORONDELETE("210", "Error on delete {0}"),

  PROPERTIESMISSING("211", "Properties file could not be located for file {0}"),

  FOLDERPROPMISSING("212", "Foldername could not be located for file {0}"),

  NEXTRESENDTRIAL("213", "Resend is tried in {0} minutes."),

  MSG_FILETOOBIG("214", "File exceeds maximum size."),

  NEXTRECEIVETRIAL("215", "Receive is tried in {0} minutes."),

  EMPTYFOLDER("216", "The folder {0} is empty."),

  /**
   * Takes two tokens: {0} is the file count and {1} the outtray name.
   */
  SENDFILESFORFOLDER("217", "{0} file(s) sent from outtray {1}."),

  NO_FILES_TO_SEND("218", "There are no files to send from the folder \"{0}\"."),

  MSG_IN_FOLDER("219", "in folder \"{0}\"."),

  HANDLEBACKUPERROR_INPUT("220", "File back-up failed on receiving."),

  /**
   * <b>Message: 701</b><BR>
   * <tt>Parameter -p (password) missing</tt>
   * <p>
   */
  MSG_PASSWORD_MISSING("701", "Error - Parameter -p (password) missing"),

  /**
   * <b>Message: 0000</b><BR>
   * <tt>Success</tt>
   * <p>
   */
  MSG_OK("0000", "OK"),

  /**
   * <b>Message: 0001</b><BR>
   * <tt>Files/folders Imported</tt>
   * <p>
   */
  MSG_FILESIMPORTED("0001", "OK - Files imported"),

  /**
   * <b>Message: 0002</b><BR>
   * <tt>Files/folders moved</tt>
   * <p>
   */
  MSG_FILESMOVED("0002", "OK - Files moved"),

  /**
   * <b>Message: 0003</b><BR>
   * <tt>Receive succeeded</tt>
   * <p>
   */
  MSG_RECEIVESUCCES("0003", "OK - Files received"),

  /**
   * <b>Message: 0004</b><BR>
   * <tt>Files/Folders send</tt>
   * <p>
   */
  MSG_SENDFILESUCCES("0004", "OK - Files send"),

  /**
   * Codes are kept as strings, so leading zeros such as in "0005" stay part of the code.
   */
  MSG_WORKING("0005", "Application working, please wait"),

  /**
   * <b>Message: 1001</b><BR>
   * <tt>Receive failed</tt>
   * <p>
   */
  MSG_RECEIVEFAILED("1001", "Error - Receive failed"),

  /**
   * Codes from here on start with 1; their texts mostly start with "Error -" or describe a
   * rejected input value.
   */
  MSG_NOFILESSELECTED("1002", "Error - No files is currently selected"),

  /**
   * <b>Message: 1003</b><BR>
   * <tt>Files were not send</tt>
   * <p>
   */
  MSG_SENDFILESFAILED("1003", "Error - Files were not send"),

  /**
   * Codes 1004 to 1007 all concern the folder a user has selected.
   */
  MSG_NOFOLDERSELECTED("1004", "Error - no folder is selected"),

  MSG_NOTOUTFOLDER("1005", "Error - Selected folder is not an out folder"),

  MSG_FOLDERDONTEXISTS("1006", "Error - Selected folder dont exist"),

  MSG_EMPTYFOLDER("1007", "Error - The folder is empty"),

  MSG_MISSINGPARAM("1008", "Please enter value in mandatory field"),

  MSG_COPYFAILED("1009", "Error - Copy of files failed"),

  MSG_STOPAFTERSTART("1010", "Stop time must be after start time"),

  MSG_MISSINGEXTENSION("1011", "Missing filename extension"),

  MSG_NAME_USED("1012", "Property name already in use"),

  MSG_ILLEGALFOLDER("1013", "Illegal foldername"),

  MSG_UNDELETABLE("1014", "Object can not be deleted"),

  MSG_DEPENDENCY("1015", "Object is referenced in other setup: {0}"),

  MSG_NOFILESPICKED("1016", "Selected files does'nt match filefilter \"{0}\""),

  MSG_UNKNOWNSENDER("1017", "Sender not known in webclient configuration"),

  /**
   * <b>Message: 1115</b><BR>
   * <tt>Rule cant be deleted, referenced in distributerules</tt>
   * <p>
   */
  MSG_DISTRULE_DEPENDENCY("1115", "Object is referenced in distributerule: {0}. The reference must be removed before you can delete the object"),

  /**
   * <b>Message: 1215</b><BR>
   * <tt>Rule cant be deleted, referenced in enveloperules</tt>
   * <p>
   */
  MSG_ENVRULE_DEPENDENCY("1215", "Object is referenced in enveloperule: {0}. The reference must be removed before you can delete the object"),

  /**
   * <b>Message: 1315</b><BR>
   * <tt>Rule cant be deleted, referenced in autoactions</tt>
   * <p>
   */
  MSG_ACTION_DEPENDENCY("1315", "Object is referenced in autoaction: {0}.The reference must be removed before you can delete the object"),

  /**
   * <b>Message: 1415</b><BR>
   * <tt>Rule cant be deleted, referenced in folders</tt>
   * <p>
   */
  MSG_FOLDER_DEPENDENCY("1415", "Object is referenced in folder: {0}. The reference must be removed before you can delete the object"),

  /**
   * <b>Message: 1515</b><BR>
   * <tt>User is defaultuser, and cant be deleted</tt>
   * <p>
   */
  MSG_DEFUSER_DEPENDENCY("1515", "User is defaultuser, and can therefore not be deleted"),

  /**
   * Reuses code "1015", also held by MSG_DEPENDENCY; the two differ only by constant name, which
   * is also the key used for translation.
   */
  MSG_FILEEXISTS("1015", "Error - File already exists"),

  MSG_ILLEGALFILENAME("1016", "Error - Illegal filename"),

  MSG_FILENOTFOUND("1017", "Error - File not found"),

  /**
   * <b>Message: 1018</b><BR>
   * <tt>Date format exception</tt>
   * <p>
   */
  MGS_ILLEGALDATEFORMAT("1018", "Illegal date format: {0}, Supported formats are ddmmyyyy, ddmmyy, dd-mm-yyyy and dd-mm-yy"),

  /**
   * {0} receives the date text that was rejected.
   */
  MGS_ILLEGALDATE("1019", "Illegal date: {0}."),

  MSG_ILLEGALTIMESTAMP("1020", "Illegal timestamp: {0}, Supported format is HH:MM, H:MM, HHMM and HMM"),

  /**
   * {0} receives the hour value that fell outside 0 to 23.
   */
  MSG_INVALIDTIME("1021", "Invalid hour parameter: {0}. Only values in the range [0,23] are accepted"),

  MSG_INVALIDMINUTE("1022", "Invalid minute parameter: {0}. Only values in the range [0,59] are accepted"),

  MSG_ILLEGALMONTHDAY("1023", "Invalide monthday parameter: {0}. Only values in the range [1-31] are accepted"),

  MSG_NOTNUMMERIC("1024", "Illegal value: {0}. Only numerical values are accepted"),

  MSG_ILLEGALINTERVAL("1025", "Illegal value. Only values in the range {0} are accepted"),

  MSG_WEEKDAYNUMBEREXCEEDED("1026", "Specific weekday selection is not allowed together with date and cyclus"),

  MSG_MONTHDAYNUMBEREXCEEDED("1027", "Specific monthday selection is not allowed together with date and cyclus"),

  MSG_MINLENGTH("1028", "Value must be at least -*- character long"),

  /**
   * {0} receives the maximum number of characters.
   */
  MSG_MAXLENGTH("1029", "Value must be maximum {0} character long"),

  MSG_LENGTH("1030", "Value must be {0} character long"),

  MSG_PASSWORDNOTMATCH("1031", "New password not repeated correct"),

  MSG_PASSWORDMATCH("1032", "New password must differ from old password"),

  MSG_SELECTONEFILEONLY("1033", "Select only one file for this function"),

  MSG_RENAMEFAILED("1034", "Rename file failed"),

  /**
   * {0} names the setup where the path or file is already in use.
   */
  MSG_PATHUSED("1035", "Path or file already used in {0}"),

  MSG_AUTOACTIONOVERCOMPLEX("1036", "{0} Auto-action overly complex. Use the UserInterface to re-create this action."),

  MSG_ILLEGALFILEFORMAT("1037", "Illegal file format. No configuration has been imported."),

  MSG_MISSINGUSER("1038", "Configuration does not contain mailbox {0}. Use Setup-> new Mailbox to create the mailbox."),

  MSG_NAME_RESERVED("1039", "Name reserved for the Application"),

  /**
   * {0} receives the string whose format was rejected.
   */
  MSG_ILLEGAL_FORMAT_EXCEPTION("1040", "Illegal format of string {0}"),

  MSG_ILLEGALCHARACHER("1041", "String contains illegal character. Illegal characters are: {0}"),

  MSG_ILLEGALBLANKS("1042", "Leading or trailing blanks are illegal"),

  MSG_MINVALUE("1043", "Value must be larger than or equal to {0}"),

  MSG_MAXVALUE("1044", "Value must be smaller than or equal to {0}"),

  MSG_USERID_USED("1045", "UserID used in mailbox: {0}"),

  MSG_RENAME_DISTRIBUTION_OVERRULE("1046", "Problem encountered, the renaming is not posible while the same rule is in Distributions rules."),

  MSG_PREFIX_INFOLDER_RULE("1047", "File can not contain data when Prefix is used."),

  MSG_VERSION_ERROR("1048", "Unable to read update file correctly. Please retry updating."),

  /**
   * <b>Message: 3001</b><BR>
   * <tt>Coding error</tt>
   * <p>
   */
  MSG_CODINGERROR("3001", "Problems encountered in encoding of file: {0}"),

  /**
   * <b>Message: 3002</b><BR>
   * <tt>Coding error</tt>
   * <p>
   */
  MSG_FORMATERROR("3002", "Error in character format encountered"),

  /**
   * <b>Message: 3003</b><BR>
   * <tt>Coding error</tt>
   * <p>
   */
  MSG_INVALIDCODE("3003", "Invalid encoding encountered"),

  /**
   * The 40xx codes cover validation of incoming XML and EDI content; most texts start with {0} so
   * the caller's context comes first.
   */
  MSG_OIOVALIDATOINERROR("4001", "OIO-XML not valid -  error: Unknown"),

  MSG_OIOVALIDATOINERROR_UTF8("4002", "{0} error: Can not recognize UTF-8 encoding specification"),

  MSG_OIOVALIDATOINERROR_SCHEMA("4003", "OIO-XML not valid: SchemaLocation in xml file not recognized"),

  MSG_OIOVALIDATOINERROR_DOM("4004", "OIO-XML not valid: DOMparser document is null"),

  MSG_OIOVALIDATIONERROR_XMLREC("4005", "{0} error: Can not recognize the file as an XML file"),

  MSG_OIOVALIDATIONERROR_RECEIVERREC("4006", "{0} error: Can not recognize a tag identifying the receiver"),

  MSG_OIOVALIDATIONERROR_RECEIVERRECBLANK("4007", "{0} error: Tag identifying the reciever, do not have a value"),

  MSG_OIOVALIDATIONERROR_NOTREAD("4008", "{0} error: File not read"),

  MSG_OIOVALIDATIONERROR_HANDELINGLINE("4009", "{0} error: When handeling line"),

  MSG_SCHEMANOTFOUND ("4010", "Specified schema could not be found. Check config/validate.properties"),
  /**
   * Missing UNA segment
   */
  MSG_UNA_SEGMENT_MISSING("4011", "UNA segment is missing"),

  /**
   * 5000 and 5005 both cover single-instance checks, the first for the GUI and the second for the
   * process; 5001 to 5004 cover the remote calls.
   */
  MSG_SINGLEINSTANCEGUIONLY("5000", "Only one instance of the eIncome GUI can run at a time"),

  MSG_SINGLEINSTANCEACTIONONLY("5005", "Only one instance of the eIncome process can run at a time"),

  MSG_MALFORMEDURL("5001", "RMI - Malformed url"),

  MSG_RMISERVERMISSING("5002", "Remote registry not available, eIncome service might not have been started, - check services or contact helpdesk"),

  MSG_RMINOTBOUND("5003", "eIncome service might not have been started, - check services or contact helpdesk"),

  MSG_REMOTEEXCEPTION("5004", "Remote call failed, - restart eIncome Service and try again"),

  /**
   * The 600x texts report that the failed step is retried according to the setup.
   */
  MSG_EXTRACTQUEUEMESSAGE("6001", "Error on extract. Extract attempt will be performed as defined in setup"),

  MSG_SENDQUEUEMESSAGE("6002", "Error on send. Resend attempt will be performed as defined in setup"),

  /**
   * 999x codes are the last in the catalogue and cover updates, restore files, configuration and
   * unexpected failures.
   */
  MSG_AUTOMATICUPDATE("9993", "The application is due for update. IBM eIndkomst WebClient will restart in a few seconds"),

  MSG_NORESTOREFILE("9994", "There are no restore file available at {0}"),

  MSG_NOUPDATES("9995", "There are no updates available at the time"),

  /**
   * The text is HTML, so its line breaks are <br> tags and it only reads as intended where the
   * display renders HTML.
   */
  MSG_MISSINGURL("9996",
                 "<html>Sterling URL specifications missing or not correct. Contact your IBM Helpdesk to aquire the current URL.<br>Use the UserInterface to configure the new URL. Setup->Advanced...</html>"),

  /**
   * Spans several lines separated by <br>; it has no placeholder, so getText() returns it apart
   * from translation and any suffix.
   */
  MSG_UNKNOWNERRORSEND("9997",
                       "The file(s) were not send.<br>Sending will be re-executed as defined in configuration.<br><br>If the client hasn't received a receipt after the configured timespan,<br>please contact IBM helpdesk on tlf: +45 12 34 56 78<br>support@helpdesk.example"),

  MSG_UNKNOWNERRORRECEIVE("9998",
                          "The file(s) were not received.<br>Extraction will be re-executed as defined in configuration.<br><br>If the client hasn't received the files after the configured timespan,<br>please contact IBM helpdesk on tlf: +45 12 34 56 78<br>support@helpdesk.example"),

  /**
   * The semicolon closes the constant list; fields and methods shared by every constant follow.
   */
  MSG_UNKNOWNERROR("9999", "System exception occured, - please contact your helpdesk");

  /**
   * The identifier string reported beside the text; it is not unique across constants.
   */
  private String code;
  /**
   * Default text passed to Language.translateMessage; it is never null after construction.
   */
  private String text;

  /**
   * Runs once per constant during class initialisation; the default text becomes the fallback
   * given to translation.
   */
  Message(String code, String defaultText)
  {
    this.code = code;
    this.text = defaultText;
    if (defaultText == null)
    {
      // A null default falls back to the constant's own name, e.g. a constant X("1", null) would
      // have the text "X"; every constant listed here passes non-null text, so this branch is not
      // reached by them.
      this.text = name();
    }
  } // Message

  /**
   * Enum constants are single shared instances, so the suffix is kept per thread: a thread sees
   * the text it added last, never one that another thread added.
   */
  private final ThreadLocal<String> additionalmessage = ThreadLocal.withInitial(() -> "");

  /**
   * Replaces rather than adds to the suffix: addMessageText("a.txt") stores " [a.txt]", and a
   * second call overwrites it; a null argument is stored as " [null]". The suffix stays on this
   * thread, so later getText or toString calls on the same constant from that thread still show it
   * until it is replaced. Returns the constant itself for chaining, e.g.
   * MSG_FILENOTFOUND.addMessageText("a.txt").getText() gives "Error - File not found [a.txt]" when
   * translation returns the default.
   */
  public Message addMessageText(String textToAdd)
  {
    additionalmessage.set(" [" + textToAdd + ']');
    return this;
  }

  /**
   * @return the code
   */
  public String getCode()
  {
    // Same value as value(); both return the code fixed in the constructor.
    return code;
  } // getCode

  public String value()
  {
    // Returns the identical code as getCode(), so either accessor may be used interchangeably.
    return code;
  }

  /**
   * Gets the message text.
   * 
   * @return the message text
   */
  public String getText()
  {
    // Delegates to getText(String) with "" as the token, so translation, suffix and formatting
    // still apply.
    return getText("");
  } // getText

  /**
   * With no translation override and no suffix, MSG_OK yields "Messagecode = 0000, Messagetext =
   * OK".
   */
  @Override
  public String toString()
  {
    // Includes the translated text and any added suffix, so the result depends on Language and on
    // earlier addMessageText calls on the same thread.
    return "Messagecode = " + code + ", Messagetext = " + getText();
  }

  /**
   * Order matters: the suffix is appended before formatting, so placeholder syntax inside text
   * added through addMessageText is handed to MessageFormat.format as well and can be substituted
   * by the token.
   */
  public String getText(String token)
  {
    // Translation is keyed by name() rather than the code, since codes repeat across constants;
    // the default text goes along with the name.
    String txt = Language.translateMessage(this.name(), text) + additionalmessage.get();
    // The single token fills the placeholders, e.g. NOSUCHFOLDER with "C:\in" reads "The folder
    // C:\in does not exist".
    txt = MessageFormat.format(txt, token);

    return txt;
  } // getText

  /**
   * Array variant for texts with several placeholders; element i fills {i}, e.g.
   * SENDFILESFORFOLDER with {"3", "out"} reads "3 file(s) sent from outtray out.".
   */
  public String getText(String[] token)
  {
    String txt = Language.translateMessage(this.name(), text) + additionalmessage.get();
    // Passes the array as the argument list rather than as one single argument, so each element
    // maps to its own placeholder index.
    Object[] arguments = token;
    txt = MessageFormat.format(txt, arguments);

    return txt;
  }

}
