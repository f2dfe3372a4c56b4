/*
 * Declares the contract for the web client's local settings store: users, their folders, envelope
 * and distribution rules, language choice, and loading these from and writing them to an XML file.
 * Subclasses supply every operation. The base class keeps only a public static flag that marks
 * when loading from XML is under way, and this flag is shared by all code in the process.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.properties;

import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.DistributeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRule;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.EnvelopeRuleList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.Folder;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.User;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserFolderList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserList;
import com.ibm.dk.eIncome.webclient.clientlogic.properties.model.UserProperties;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This is meta class to keep client database properties
 */

public abstract class ClientLogicProperties {

    // This flag indicates if we are currently loading the properties from the
    // XML file.
    public static boolean loadingFromXML = false;

    // the -logfolder that belongs to a specific user
    public static final String LOGFOLDERNAME = "logfolder";

    private static Logger log = Logger.getLogger(ClientLogicProperties.class);

    /**
     * Protected, so only subclasses can be created.
     */
    protected ClientLogicProperties() {
        super();
    }

    public abstract void setDistributeRule(DistributeRule distRule);

    public abstract void setEnveloperuleObject(EnvelopeRule enveloperuleObject);

    /**
     * Returns a Map, while setEnvelopeRuleList takes an EnvelopeRuleList, so callers read and
     * write the rules through different types.
     */
    public abstract Map getEnvelopeRuleList();

    public abstract UserFolderList getUserFolderList();

    public abstract void setUserFolderObject(Folder userfolderObject);

    public abstract void writeJedi();

    public abstract void writeJedi(File XMLfile);

    /**
     * Unlike loadJediXML, this declares the I/O and XML parser exceptions, so callers must handle
     * a file that cannot be read or parsed.
     */
    public abstract void loadJediFile(File JedFile) throws IOException, ParserConfigurationException, SAXException;

    public abstract void loadJediXML();

    public abstract String resetLanguage(String languageSelect);

    public abstract Folder getUserFolderObject(String userFolder);

    public abstract DistributeRuleList getDistributeRuleList();

    public abstract void setDistributeRuleList(DistributeRuleList distributelist);

    public abstract UserProperties getUserProperties();

    public abstract void setUserProperties(UserProperties up);

    public abstract void setUserFolderList(UserFolderList folderlist);

    public abstract void setEnvelopeRuleList(EnvelopeRuleList envelopelist);

    public abstract UserList getUserList();

    /**
     * Looks a user up by name, while getUserByID looks one up by ID. The interchange wrapper calls
     * both through ClientLogicPropertiesImpl and picks between them by whether the sender field is
     * blank.
     */
    public abstract User getUser(String username);

    public abstract void setUser(User user);

    public abstract String getSupportedLanguages();

    /**
     * Keyed by a severity code rather than a folder name, unlike getUserFolderObject.
     */
    public abstract Folder findFolder(String severityCode);

    public abstract User findDefaultUser();

    public abstract void putNewUserPassword(User selectedUser);

    public abstract User getUserByID(String id);

}//END OF CLASS
