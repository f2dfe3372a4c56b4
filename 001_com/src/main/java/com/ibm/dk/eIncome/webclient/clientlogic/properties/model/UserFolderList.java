/*
 * Map from string keys to Folder objects, adding nothing to HashMap.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import java.util.HashMap;

public class UserFolderList extends HashMap<String, Folder>{

}
