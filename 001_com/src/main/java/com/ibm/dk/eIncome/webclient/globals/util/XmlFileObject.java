package com.ibm.dk.eIncome.webclient.globals.util;

import java.util.ArrayList;

/**
 * XmlFileObject
 * The file a property xml writer writes: its name, its doctype and the elements under the root tag.
 */
public class XmlFileObject {
    private String filename;
    private String dtdName;
    private ArrayList elements = new ArrayList();

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDtdName() {
        return dtdName;
    }

    public void setDtdName(String dtdName) {
        this.dtdName = dtdName;
    }

    public String getParenttag() {
        return "properties";
    }

    /**
     * Appends an element; the elements are written in the order they were set.
     */
    public void setElement(Object element) {
        elements.add(element);
    }

    public ArrayList getElements() {
        return elements;
    }
}
