/*
 * Map from string keys to User objects, adding nothing to HashMap.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties.model;

import java.util.HashMap;

public class UserList extends HashMap<String, User> {

}
