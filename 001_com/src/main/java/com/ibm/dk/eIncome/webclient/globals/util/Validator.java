package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.util.EDIFileSystem;
import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Validator
 */
public final class Validator {

    /**
     * Error paths log the cause here before converting or rethrowing it as an EcwMessageException.
     */
    private static final Logger log = Logger.getLogger(Validator.class);

    private static final String DATEFORMATSTRING = "ddMMyyyy";

    /**
     * Shared parser for the compact day-month-year form; every format or parse in this class that
     * checks a date string goes through it, holding the lock of Validator.class (schedules are
     * evaluated on several threads).
     */
    public static final SimpleDateFormat FORMATDDMMYYYY = new SimpleDateFormat(DATEFORMATSTRING);

    private static final long MILLISECSINSECOND = 1000;

    private static final long HOURSINDAY = 24;

    private static final long SECSINMINUTE = 60;

    private static final long MINUTESINHOUR = 60;

    private static final String TEMPDIR = "temp" + Environment.SEPERATOR;

    private static final String ZERO = "0";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Private constructor
     */
    private Validator() {
        super();
    }

    /**
     * validateInterval
     *
     * @param value
     * @param minvalue
     * @param maxvalue
     * @throws EcwMessageException
     */
    public static void validateInterval(String value, Integer minvalue, Integer maxvalue) throws EcwMessageException {
        // A null or blank value passes the numeric check.
        validateNumerical(value);

        int intvalue = Integer.parseInt(value);
        String minvalString = "*";
        if (minvalue != null) {
            minvalString = minvalue + "";
        }
        String maxvalString = "*";
        if (maxvalue != null) {
            maxvalString = maxvalue + "";
        }

        // Either bound may be null, meaning unbounded; the message then shows '*' for that side,
        // for example "5-*".
        if (minvalue != null && (intvalue < minvalue)) {
            throw new EcwMessageException(Message.MSG_ILLEGALINTERVAL, new String[] { minvalString + '-' + maxvalString });
        }

        if (maxvalue != null && (intvalue > maxvalue)) {
            throw new EcwMessageException(Message.MSG_ILLEGALINTERVAL, new String[] { minvalString + '-' + maxvalString });
        }
    }

    /**
     * validateNumerical
     *
     * @param value
     * @throws EcwMessageException
     */
    public static void validateNumerical(String value) throws EcwMessageException {
        // Null and blank values pass; only non-empty text must parse as a long.
        if (value != null && !"".equals(value.trim())) {
            try {
                Long.parseLong(value);
            } catch (NumberFormatException e) {
                String[] val = { value };
                throw new EcwMessageException(Message.MSG_NOTNUMMERIC, val, e);
            }
        }
    }

    /**
     * validateValue
     *
     * @param value
     * @throws EcwMessageException
     */
    public static void validateValue(String value) throws EcwMessageException {
        // Whitespace-only input counts as missing.
        if (value == null || "".equals(value.trim())) {
            throw new EcwMessageException(Message.MSG_MISSINGPARAM);
        }
    }

    /**
     * Validate givven datestring
     *
     * @param dateString The initial date as a string - formatted as dd-MM-yyyy or ddMMyyyy"
     * @param aftertoday Should validation throw exception if date is before today.
     * @return The valid date as 'dd-MM-yyyy'
     * @exception Message.MGS_ILLEGALDATE invalid date
     * @exception Message.MGS_ILLEGALDATEFORMAT invalid dateformat
     */
    public static String validateDateString(String dateString, boolean aftertoday) throws EcwMessageException {
        return validateDateString(dateString, aftertoday, false, null);
    }

    /**
     * Validate date
     *
     * @param dateString The initial date as a string - formatted as dd-MM-yyyy or ddMMyyyy"
     * @param setNextValiddate Should next valid date be set or should validation throw exception if date is
     *            invalid.
     * @return The valid date as 'dd-MM-yyyy'
     * @exception Message.MGS_ILLEGALDATE invalid date
     * @exception Message.MGS_ILLEGALDATEFORMAT invalid dateformat
     */
    public static String validateDateString(String dateString, boolean setNextValiddate, String cyclus, String hour, String minute) throws EcwMessageException {
        Date day = validateDate(dateString, setNextValiddate, cyclus, hour, minute);

        return new SimpleDateFormat("dd-MM-yyyy").format(day);
    }

    /**
     * Validate date
     *
     * @param dateString The initial date as a string - formatted as dd-MM-yyyy or ddMMyyyy"
     * @param setNextValiddate Should next validdate be set or should
     * @return The date
     * @exception Message.MGS_ILLEGALDATE invalid date
     * @exception Message.MGS_ILLEGALDATEFORMAT invalid dateformat
     */
    public static Date validateDate(String dateString, boolean setNextValiddate, String cyclus, String hour, String minute) throws EcwMessageException {
        // Blank hour or minute defaults to "0" before the time is validated.
        String dateformat = "dd-MM-yyyy";
        String stamp = "";
        if (hour == null || "".equals(hour.trim())) {
            hour = ZERO;
        }
        if (minute == null || "".equals(minute.trim())) {
            minute = ZERO;
        }
        try {
            // Non-numeric hour or minute is reported as an illegal date, not as a bad timestamp.
            Integer.valueOf(hour);
            Integer.parseInt(minute);

            Date date = validateDate(dateString);
            stamp = validateTimestamp(hour + ':' + (minute.length() == 1 ? ZERO + minute : minute));

            String newDateString = new SimpleDateFormat(dateformat).format(date);

            // Joins the date and the "HHmm" stamp so both parse as one moment, e.g.
            // "05-03-2024-0930".
            newDateString = newDateString + '-' + stamp;

            dateformat = "dd-MM-yyyy-HHmm";
            Date datewithtime = new SimpleDateFormat(dateformat).parse(newDateString);
            // Compared against the current moment, not midnight, so a time earlier today counts as
            // past.
            Date day = validateDateAfterToday(datewithtime, true, cyclus, new Date());
            return day;
        } catch (ParseException e) {
            // Bad text is reported with the combined date and time.
            MessageObject message = new MessageObject(e);
            message.setMessage(Message.MGS_ILLEGALDATE, new String[] { dateString + '-' + stamp });

            throw new EcwMessageException(message);
        } catch (NumberFormatException e) {
            MessageObject message = new MessageObject(e);
            message.setMessage(Message.MGS_ILLEGALDATE, new String[] { dateString + '-' + stamp });

            throw new EcwMessageException(message);
        }

    }

    /**
     * @param dateString The initial date as a string - formatted as dd-MM-yyyy or ddMMyyyy"
     * @param setNextValiddate Should next validdate be set or should
     * @return The valid date as 'dd-MM-yyyy'
     * @exception Message.MGS_ILLEGALDATE invalid date
     * @exception Message.MGS_ILLEGALDATEFORMAT invalid dateformat
     */
    private static synchronized String validateDateString(String dateString, boolean aftertoday, boolean setNextValiddate, String cyclus)
            throws EcwMessageException {
        Date date = validateDate(dateString);

        Date today = new Date();

        // Truncates today to midnight so a date equal to today is not treated as before today.
        try {
            today = FORMATDDMMYYYY.parse(FORMATDDMMYYYY.format(today));
        } catch (ParseException e) {
            log.error("Dateformat illegal", e);
        }

        // Make validation that date is from the future
        if (aftertoday) {
            date = validateDateAfterToday(date, setNextValiddate, cyclus, today);
        }

        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    /**
     * Validate givven datestring
     */
    private static synchronized Date validateDate(String dateString) throws EcwMessageException {
        String delimiter = "-";
        Date today = null;
        try {
            today = FORMATDDMMYYYY.parse(FORMATDDMMYYYY.format(new Date()));
        } catch (ParseException e) {
            log.error("Unexpected ParseException", e);
        }
        // Characters 4-5 of ddMMyyyy are the century digits of the current year, e.g. "15032024"
        // gives "20"; two-digit years are placed in this century.
        String yearpre = FORMATDDMMYYYY.format(today).substring(4, 6);
        String initialString = dateString;

        // Reformat to ddMMyyyy
        if (dateString.indexOf(delimiter) > -1) {
            String[] datestr = dateString.split(delimiter);
            if (datestr.length != 3) {
                MessageObject message = new MessageObject();
                message.setMessage(Message.MGS_ILLEGALDATEFORMAT, new String[] { initialString });
                throw new EcwMessageException(message);
            }
            String day = datestr[0];
            String month = datestr[1];
            String year = datestr[2];

            if (year.length() == 2) {
                year = yearpre + year;
            }

            dateString = day + month + year;

        }

        // ddMMyy -> ddMMyyyy
        if (dateString.length() == 6) {
            // Six characters are read as ddMMyy, so "150324" becomes "15032024".
            dateString = dateString.substring(0, 4) + yearpre + dateString.substring(4);
        }

        Date date;
        try {
            // The parse is lenient and rolls overflowing fields into the next month or year.
            date = FORMATDDMMYYYY.parse(dateString);
        } catch (ParseException e) {
            MessageObject message = new MessageObject();
            message.setMessage(Message.MGS_ILLEGALDATEFORMAT, new String[] { initialString });
            throw new EcwMessageException(message, e);
        }
        String newDateString = FORMATDDMMYYYY.format(date);
        // The round trip rejects rolled-over dates: "31022024" parses as 2 March 2024, formats as
        // "02032024", and fails the comparison.
        if (!(dateString.length() == DATEFORMATSTRING.length() && newDateString.equals(dateString))) {
            // if same year and month in next year, we get "dateString equal to
            // newDateString"
            // So, check also for date string length.
            MessageObject message = new MessageObject();
            message.setMessage(Message.MGS_ILLEGALDATEFORMAT, new String[] { initialString });
            throw new EcwMessageException(message);
        }

        return date;
    }

    /**
     * Validate that date is after today
     *
     * @param date The date to be validated
     * @param returnNextValiddate if true, next valid date will be returned, otherwise exception will be thrown
     * @param daycyclus
     * @param today
     * @return The date
     * @throws EcwMessageException
     */
    private static synchronized Date validateDateAfterToday(Date date, boolean returnNextValiddate, String daycyclus, Date today) throws EcwMessageException {

        // A date that is not before today is returned unchanged.
        if (date.before(today)) {
            if (!returnNextValiddate) {
                MessageObject message = new MessageObject();
                message.setMessage(Message.MGS_ILLEGALDATE, new String[] { FORMATDDMMYYYY.format(date)

                });
                throw new EcwMessageException(message);
            }

            // The cycle is a whole number of days, optionally written with a leading "/".
            if (daycyclus.startsWith("/")) {
                daycyclus = daycyclus.substring(1);
            }

            long cyclusint = Long.valueOf(daycyclus);
            // Days to milliseconds, e.g. 7 days is 604800000 ms.
            long cyclusmillis = (cyclusint * HOURSINDAY * MINUTESINHOUR * SECSINMINUTE) * MILLISECSINSECOND;

            // A zero or negative cycle leaves a past date unchanged.
            if (cyclusmillis > 0) {
                // Steps forward in whole cycles and changes the passed Date in place; with a 7-day
                // cycle, 3 Jan and today 20 Jan give 10, 17, then 24 Jan.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                while (date.before(today)) {
                    cal.add(Calendar.DAY_OF_MONTH, (int) cyclusint);
                    date.setTime(cal.getTimeInMillis());
                }
                return date;
            }
        }
        return date;
    }

    /**
     * Validate a timestamp string "HHmm"
     *
     * @param initvalue string in format "HHmm"
     * @return A timestamp
     * @throws EcwMessageException
     */
    public static String validateTimestamp(String initvalue) throws EcwMessageException {
        // One or two characters are read as hours only, with zero minutes.
        if (initvalue.length() == 1) {
            initvalue = ZERO + initvalue + Language.getTimestampSeperator() + ZERO + ZERO;
        }
        if (initvalue.length() == 2) {
            initvalue = initvalue + Language.getTimestampSeperator() + ZERO + ZERO;
        }

        // A bare digit string gets the separator before its last two digits, so "930" becomes 9,
        // separator, 30.
        if (initvalue.indexOf(":") == -1 && initvalue.indexOf(".") == -1 && initvalue.length() >= 3) {
            initvalue = initvalue.substring(0, initvalue.length() - 2) + Language.getTimestampSeperator()
                    + initvalue.substring(initvalue.length() - 2);
        }
        // A four-character result such as "9:30" is padded to five with a leading zero.
        if (initvalue.length() == 4) {
            initvalue = '0' + initvalue;
        }
        String value = initvalue;

        // Parsing succeeds only when the separator is ':' or '.', as only '.' is translated.
        value = value.replace('.', ':');
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        SimpleDateFormat returformat = new SimpleDateFormat("HHmm");
        try {
            Date day = format.parse(value);
            String formattedstring = format.format(day);
            // The round trip rejects lenient rollover such as "25:00" becoming "01:00", and
            // unpadded fields.
            if (!value.equals(formattedstring)) {
                throw new EcwMessageException(Message.MSG_ILLEGALTIMESTAMP, new String[] { value });
            }
            return returformat.format(day);
        } catch (ParseException e) {
            throw new EcwMessageException(Message.MSG_ILLEGALTIMESTAMP, new String[] { value }, e);
        }
    }

    /**
     * Accepts a bare file name only; a null or blank name passes.
     */
    public static void validateFile(String file) throws EcwMessageException {
        if (file == null || "".equals(file.trim())) {
            return;
        }
        File fil = new File(file);
        log.debug("fil.getname = " + fil.getName());

        // A name with any directory part differs from its File name and is rejected.
        if (!fil.getName().equals(file)) {
            throw new EcwMessageException(Message.MSG_ILLEGALFILENAME);
        }

        isFile(file);
    }

    /**
     * validatePath
     *
     * @param path
     * @param isDir
     * @throws EcwMessageException
     */
    public static String validatePath(String path, boolean isDir) throws EcwMessageException {
        log.debug("validatePath called");

        boolean legal;

        // path MUST have a value
        validateValue(path);

        // If is jedi dir it starts with $$, this must be changed to the real root.
        if (path.startsWith("$$")) {
            path = EDIFileSystem.getDriveLetter() + path.substring("$$".length());
        }

        Message errormes = Message.MSG_ILLEGALFILENAME;

        // Both slash kinds become the platform separator before the File is built.
        path = StringUtil.replace(path, "\\", Environment.getSeperator());
        path = StringUtil.replace(path, "/", Environment.getSeperator());

        File fil = new File(path);

        if (isDir) {
            // If path is dir it does no exist it will be created
            errormes = Message.MSG_ILLEGALFOLDER;
            if (fil.exists()) {
                if (fil.isFile()) {
                    throw new EcwMessageException(errormes);
                }
                legal = true;
            } else {
                log.debug("making path = " + fil.getAbsolutePath());
                // Missing directories are created; failure to create them makes the path illegal.
                legal = fil.mkdirs();
            }
        } else {
            // if path is file then parent path must be created if
            // non-existant
            if (fil.exists()) {
                if (fil.isDirectory()) {
                    throw new EcwMessageException(errormes);
                }
            } else {
                // A missing file's name is checked by a create-and-delete probe in the temp
                // folder.
                isFile(fil.getName());
            }
            // Only the parent folder is created for a file path, never the file itself.
            if (fil.getAbsoluteFile().getParentFile().exists()) {
                legal = true;
            } else {
                legal = fil.getAbsoluteFile().getParentFile().mkdirs();
            }
        }

        if (!legal) {
            throw new EcwMessageException(errormes);
        }

        // Directory paths are returned with a trailing separator.
        if (isDir) {
            if (!path.endsWith(Environment.getSeperator())) {
                path += Environment.getSeperator();
            }
        }

        // attention: jedi uses / as seperator
        String jedihome = EDIFileSystem.getEcwHome();
        jedihome = StringUtil.replace(jedihome, "/", Environment.getSeperator());
        jedihome = StringUtil.replace(jedihome, "\\", Environment.getSeperator());

        // A path starting with the drive letter gets the $$ prefix instead
        if (path.startsWith(EDIFileSystem.getDriveLetter())) {
            path = "$$" + path.substring(EDIFileSystem.getDriveLetter().length());
        }

        return path;
    }

    /**
     * isFile
     *
     * @param name
     * @throws EcwMessageException
     */
    private static void isFile(String name) throws EcwMessageException {
        log.debug("isfile called with " + name);
        // Relative to the working directory.
        File fil = new File(TEMPDIR + name);

        // An existing file already proves the name legal; otherwise creating and deleting it tests
        // whether the file system accepts the name.
        if (!fil.exists()) {
            fil.getParentFile().mkdirs();
            try {
                fil.createNewFile();
                fil.delete();
            } catch (IOException e) {
                log.error("Illegal file", e);
                throw new EcwMessageException(Message.MSG_ILLEGALFILENAME, e);
            }
        }
    }

    /**
     * validateLength
     *
     * @param string
     * @param minLength
     * @param maxLength
     * @throws EcwMessageException
     */
    public static void validateLength(String string, Integer minLength, Integer maxLength) throws EcwMessageException {
        // Equal bounds produce one exact-length message instead of min or max messages.
        if (minLength != null && maxLength != null && minLength.equals(maxLength)
                && string.length() != minLength.intValue()) {
            throw new EcwMessageException(Message.MSG_LENGTH, new String[] { minLength.intValue() + "" });
        } else if (minLength != null && string.length() < minLength.intValue()) {
            throw new EcwMessageException(Message.MSG_MINLENGTH, new String[] { minLength.intValue() + "" });
        } else if (maxLength != null && string.length() > maxLength.intValue()) {
            throw new EcwMessageException(Message.MSG_MAXLENGTH, new String[] { maxLength.intValue() + "" });
        }
    }

    /**
     * Createpassword The password always starts with a uppercase. The new password, which differs from the old
     * one, is set on the user.
     *
     * @param user
     * @throws EcwMessageException
     */
    public static synchronized void createPassword(User user) throws EcwMessageException {
        // An existing new password is kept, so repeated calls do not replace it.
        if (user.newWspassDecrypted() != null && !"".equals(user.newWspassDecrypted().trim())) {
            // it already exist
            return;
        }
        String oldpassword = user.wspassDecrypted();
        String startChar = null;
        List<String> passlist = new ArrayList<String>();
        // Gives 1 to 3 digits.
        int numbers = (int) (1.0 + RANDOM.nextDouble() * 3); // 1 to 3 numbers

        // Get numbers
        for (int i = 0; i < numbers; i++) {
            // Digits are always 2 to 9, never 0 or 1.
            String nn = (2 + (int) (RANDOM.nextDouble() * 8)) + "";
            passlist.add(nn);
        }

        // Get chars
        while (passlist.size() < 7) {
            String ss = String.valueOf((char) (65 + (int) (RANDOM.nextDouble() * 26)));
            // About half the letters become lowercase; 'O' is always lowercased and 'L' never, so
            // the shuffled part has no uppercase O and no lowercase l.
            if ((((int) (RANDOM.nextDouble() * 10) % 2) == 1 || ss.equals("O")) && !ss.equals("L")) {
                ss = ss.toLowerCase();
            }

            if (startChar == null) {
                // The password always starts with a uppercase
                startChar = ss.toUpperCase();
            } else {
                passlist.add(ss);
            }
        }
        // Shuffling spreads the digits among the letters; the leading capital stays first.
        Collections.shuffle(passlist, RANDOM);
        String newpass = startChar;
        for (int i = 0; i < passlist.size(); i++) {
            newpass += passlist.get(i);
        }

        if (!oldpassword.equals(newpass)) {
            log.warn("New password created");
            user.setNewWspass(newpass);
        } else {
            // Draws again until the result differs from the current password.
            createPassword(user);
        }
    }

    /**
     * Generates new password
     *
     * @param oldpassword
     * @return The new password, which differs from the old password
     */
    public static String createPassword(String oldpassword) {

        String startChar = null;
        List<String> passlist = new ArrayList<String>();
        // Same scheme as the User overload: a capital first, then 7 shuffled digits and letters.
        int numbers = (int) (1.0 + RANDOM.nextDouble() * 3); // 1 to 3 numbers

        // Get numbers
        for (int i = 0; i < numbers; i++) {
            String nn = (2 + (int) (RANDOM.nextDouble() * 8)) + "";
            passlist.add(nn);
        }

        // Get chars
        while (passlist.size() < 7) {
            String ss = String.valueOf((char) (65 + (int) (RANDOM.nextDouble() * 26)));
            if ((((int) (RANDOM.nextDouble() * 10) % 2) == 1 || ss.equals("O")) && !ss.equals("L")) {
                ss = ss.toLowerCase();
            }

            if (startChar == null) {
                // The password always starts with a uppercase
                startChar = ss.toUpperCase();
            } else {
                passlist.add(ss);
            }
        }
        Collections.shuffle(passlist, RANDOM);
        String newpass = startChar;
        for (int i = 0; i < passlist.size(); i++) {
            newpass += passlist.get(i);
        }

        if (!oldpassword.equals(newpass)) {
            log.warn("New password created");
            return newpass;
        } else {
            return createPassword(oldpassword);
        }

    }

    /**
     * validate value is greater than given value
     *
     * @param value must be numeric
     * @param minValue
     * @throws EcwMessageException
     */
    public static void validateMinValue(String value, int minValue) throws EcwMessageException {

        // A missing value fails the minimum check, unlike validateMaxValue, where null passes.
        if (value == null) {
            throw new EcwMessageException(Message.MSG_MINVALUE, new String[] { minValue + "" });
        }

        int valueint = Integer.parseInt(value);
        if (valueint < minValue) {
            throw new EcwMessageException(Message.MSG_MINVALUE, new String[] { minValue + "" });
        }

    }

    /**
     * Validate if value is less than given value
     *
     * @param value is numeric
     * @param maxValue
     * @throws EcwMessageException
     */
    public static void validateMaxValue(String value, int maxValue) throws EcwMessageException {

        // A missing value passes the maximum check.
        if (value == null) {
            return;
        }
        int valueint = Integer.parseInt(value);
        if (valueint > maxValue) {
            throw new EcwMessageException(Message.MSG_MAXVALUE, new String[] { maxValue + "" });
        }

    }
}
