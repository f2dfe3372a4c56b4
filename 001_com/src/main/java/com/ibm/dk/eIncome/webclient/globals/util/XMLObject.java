/*
 * Gives named, serializable objects a shared base. They sort by name, case-insensitively first and
 * then case-sensitively to break ties. setName rejects blank names and names holding a double
 * quote, < or >. toString builds a reflective dump by calling each public no-argument getter and
 * is-method.
 */
package com.ibm.dk.eIncome.webclient.globals.util;

import com.ibm.dk.eIncome.webclient.exception.EcwMessageException;
import com.ibm.dk.eIncome.webclient.globals.types.Message;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * XMLObject
 *
 */
public abstract class XMLObject implements Comparable<XMLObject>, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean newObject;

    private static Logger log = Logger.getLogger(XMLObject.class);

    public static final String NAME = "";

    public static final String ENABLED = "enabled";

    protected String name;

    @Override public int compareTo(XMLObject o) {
        // A null name on either side throws NullPointerException here. For example, "abc" against
        // "ABD" compares "ABC" with "ABD" and gives a negative result.
        int compint = name.toUpperCase().compareTo(o.name.toUpperCase());
        if (compint != 0) {
            return compint;
        } else {
            // if same compare name with case
            return (name.compareTo(o.name));
        }
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name after validating it
     *
     * @param name
     * @throws EcwMessageException
     */
    public void setName(String name) throws EcwMessageException {
        // Characters are checked before emptiness. validateLegalChars lets null through, so null
        // is then rejected by validateValue.
        validateLegalChars(name);
        Validator.validateValue(name);
        this.name = name;
    }

    @Override public String toString() {

        StringBuffer stringrep = new StringBuffer();

        stringrep.append(this.getClass().getName() + ':');
        stringrep.append('[');

        // List methods
        Method[] methods = this.getClass().getMethods();
        ArrayList<String> methodlist = new ArrayList<String>();
        for (int i = 0; i < methods.length; i++) {
            methodlist.add(methods[i].getName());
        }
        // Sorting makes the output order alphabetical by method name, whatever order reflection
        // returns.
        Collections.sort(methodlist);
        for (int i = 0; i < methodlist.size(); i++) {
            // MY method? - if method name begins with 'get'

            String methodname = methodlist.get(i);
            String tagname = methodname;

            // getClass is excluded so the class is not printed as a property. The check matches
            // any name starting with get or is.
            if ((methodname.startsWith("get") || methodname.startsWith("is")) && !methodname.equals("getClass")) { // remove get or is
                if (methodname.startsWith("get")) {
                    tagname = tagname.substring(3);
                } else if (methodname.startsWith("is")) {
                    tagname = tagname.substring(2);
                }

                Method method = null;
                try {
                    Class[] params = new Class[0];

                    // Lookup is for the no-argument form only. A getter that needs arguments
                    // throws NoSuchMethodException, which is logged and skipped. An overloaded
                    // name appears once per overload, so its value can be printed more than once.
                    method = this.getClass().getMethod(methodname, params);

                    method.setAccessible(true);
                    Object[] param = new Object[0];

                    Object result = method.invoke(this, param);

                    stringrep.append(tagname);
                    stringrep.append('=');
                    // A null result is appended as the text "null".
                    stringrep.append(result);
                    stringrep.append(';');

                } catch (NoSuchMethodException e) {
                    log.error(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    log.error(e.getMessage(), e);
                } catch (InvocationTargetException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        stringrep.append(']');

        String message = stringrep.toString();

        return message;
    }

    // Illegal chars, separated by commas
    private static String illegalChars = "\",<,>";

    /**
     * validateLegalChars
     *
     * @param value
     * @throws EcwMessageException
     */
    public static void validateLegalChars(String value) throws EcwMessageException {
        if (value == null) {
            return;
        }

        // Splitting on commas gives three entries: a double quote, < and >.
        String[] illegalchararray = illegalChars.split(",");
        for (int i = 0; i < illegalchararray.length; i++) {
            if (value.indexOf(illegalchararray[i]) > -1) {
                // < and > are escaped to entities so the message argument shows as literal text
                // when rendered as HTML.
                String illegalcharhtml = StringUtil.replace(illegalChars, "<", "&lt;");
                illegalcharhtml = StringUtil.replace(illegalcharhtml, ">", "&gt;");
                throw new EcwMessageException(Message.MSG_ILLEGALCHARACHER, new String[] { illegalcharhtml });
            }
        }
    }

}
