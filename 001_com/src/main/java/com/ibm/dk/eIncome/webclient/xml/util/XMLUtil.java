package com.ibm.dk.eIncome.webclient.xml.util;

import com.ibm.dk.eIncome.webclient.globals.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Reflection util class for reading and writing bean properties.
 */
public class XMLUtil {

    private static Logger log = Logger.getLogger(XMLUtil.class);

    private final static String LEFTTAG = "%lt%";
    private final static String lefttag = "<";
    private final static String RIGHTTAG = "%rt%";
    private final static String righttag = ">";
    private final static String SEMICOLON = "%'%";
    private final static String semicolon = "\"";

    // Utility class, not to be instantiated.
    private XMLUtil() {
        // private by purpose !
    }

    /**
     * Generic setter method. Calls the setter "set" + fieldname on the bean
     * with the given value. The strings "true" and "false" are passed as
     * Boolean, and the placeholders %lt%, %rt% and %'% are turned back into
     * the characters they stand for.
     * <p> Usage Example: XMLUtil.setBeanValue(supplier ,"Name", value);
     *
     * @param bean      Instance of the Class that have to be set.
     * @param fieldname Field in bean to be set
     * @param value     Value to be assigned
     */
    public static void setBeanValue(Object bean, String fieldname, Object value) {

        log.debug("setBeanValue called with " + bean + fieldname + value);

        // Only the exact lowercase text "true" or "false" becomes a Boolean. The setter must then
        // take a Boolean parameter, because the lookup below does not match a primitive boolean
        // setter.
        if (value.equals("true") || value.equals("false")) {
            value = new Boolean((String) value);
        }

        if (value instanceof String) {

            String strval = (String) value;

            // placeholders are used instead of entities to keep the
            // existing implementation.
            if (strval.indexOf(LEFTTAG) > -1) {
                // Each placeholder is replaced in turn, e.g. "%lt%b%rt%" becomes "<b>", and %'%
                // becomes a double quote.
                strval = StringUtil.replace(strval, LEFTTAG, lefttag);
            }

            if (strval.indexOf(RIGHTTAG) > -1) {
                strval = StringUtil.replace(strval, RIGHTTAG, righttag);
            }

            if (strval.indexOf(SEMICOLON) > -1) {
                strval = StringUtil.replace(strval, SEMICOLON, semicolon);
            }

            value = strval;

        }

        Class theclass = bean.getClass();
        try {
            Class[] params = new Class[1];
            // The setter is found by the exact runtime class of the value, so a setter declared
            // with a supertype such as Object is not found. Every failure is only logged, and the
            // caller is not told.
            params[0] = value.getClass();
            Method method = theclass.getMethod("set" + fieldname, params);
            method.setAccessible(true);
            Object args[] = {value};
            method.invoke(bean, args);

        } catch (SecurityException e) {
            log.error(e.getMessage(), e);

        } catch (NoSuchMethodException e) {
            log.error("Illegal parameter found: " + fieldname + "(" + value.getClass().getSimpleName() + ")");
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            log.error(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Generic getter method. Calls the given no-argument method on the bean
     * and returns its result. In String results the characters &lt;, &gt; and
     * &quot; are replaced by the placeholders %lt%, %rt% and %'%.
     * <P>Usage Example:XMLUtil.getBeanValue(supplier ,"getName");
     * <P>NB: the getClass method will unconditionally return a null value.
     *
     * @param bean       Instance of the Class that have to read.
     * @param methodname Method in bean to be called.
     * @return the value, or null if the method could not be called.
     */
    public static Object getBeanValue(Object bean, String methodname) {

        Class theclass = bean.getClass();

        // getClass is never read.
        if (methodname.equals("getClass")) {
            return null;
        }

        log.debug(bean.getClass().getSimpleName() + '.' + methodname + "();");

        Object result = null;

        try {

            Class[] params = {};
            Method method = theclass.getMethod(methodname, params);
            method.setAccessible(true);
            Object[] param = {};
            result = method.invoke(bean, param);

            log.debug(" = " + result);

            // This reverses the mapping in setBeanValue, e.g. a getter returning a<b reads back as
            // a%lt%b. A value that already holds the literal text %lt% is read back unchanged and
            // turns into < on the next set.
            if (result instanceof String) {

                String strval = (String) result;

                if (strval.indexOf(lefttag) > -1) {
                    strval = StringUtil.replace(strval, lefttag, LEFTTAG);
                }

                if (strval.indexOf(righttag) > -1) {
                    strval = StringUtil.replace(strval, righttag, RIGHTTAG);
                }

                if (strval.indexOf(semicolon) > -1) {
                    strval = StringUtil.replace(strval, semicolon, SEMICOLON);
                }

                result = strval;
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }

        return result;

    }
}
