/*
 * Writes the properties file by printing XML text directly in ISO-8859-1, one line per tag and per
 * attribute. write first moves an existing file into the backup rotation, or creates missing
 * parent folders, then prints the declaration, a DOCTYPE, the parent tag and each element of the
 * file object. XMLObjects become self-closing tags with attributes taken from their getters by
 * reflection, and Maps become a wrapper tag around their sorted values. backupfile is protected
 * static so that the DOM writer reuses the same rotation.
 */
package com.ibm.dk.eIncome.webclient.xml.impl;

import com.ibm.dk.eIncome.webclient.globals.types.Environment;
import com.ibm.dk.eIncome.webclient.globals.util.XMLObject;
import com.ibm.dk.eIncome.webclient.globals.util.XmlFileObject;
import com.ibm.dk.eIncome.webclient.xml.PropertyXMLWriter;
import com.ibm.dk.eIncome.webclient.xml.util.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyXMLStringWriterImpl extends PropertyXMLWriter 
{
	private static Logger log = LogManager
			.getLogger(PropertyXMLStringWriterImpl.class);
	
	/**
	 * Delegates to the static synchronized write, so writers on every instance share one class
	 * lock.
	 */
	public synchronized void writeXml(XmlFileObject xmlFileObject)
	{
		log.debug("WriteXML called in thread" + Thread.currentThread().getId());
		write(xmlFileObject);
	}
	
	/**
	 * Example for dir/user.xml, which has the backup stem dir/backup/user. First user0010.xml is
	 * deleted. Then user009.xml becomes user0010.xml, and so on down to user001.xml becoming
	 * user002.xml. Finally the live file is renamed to user001.xml, so at most ten backups are
	 * kept, with 001 the newest.
	 */
	protected static void backupfile(File fil) 
	{
		if(fil.isDirectory())return;
		if(!fil.exists())return;
		
		// A name with no dot makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String ext = fil.getName().substring(fil.getName().lastIndexOf("."));
		log.debug(ext);
		
		log.info("backupfile called");
		if (fil.exists()) 
		{
			// mapper som backup
			String backupfilename = fil.getParent() + File.separator + "backup" + File.separator +fil.getName();

			

			// opretter mapper hvis ikke allerede findes

			new File(backupfilename).getParentFile().mkdirs();
			
			// Strips the extension so the counter can sit between the stem and the extension.
			if(backupfilename.indexOf(ext)>-1)
			{
				backupfilename = backupfilename.substring(0,backupfilename.length() - ext.length());
				int amountofbackups = 10;
				String oldfile = backupfilename + "00" + amountofbackups + ext;
				File delfile = new File(oldfile);
				if(delfile.exists())
				{
					delfile.delete();
					log.debug("deleted oldest file");
				}
					
				// Counts downward so each rename targets a number already freed.
				for(int k = amountofbackups; k > 0;k--)
				{
					String filns = backupfilename + "00" + (k) + ext;
					log.debug("trying to make backup of file " + filns);
	
					File renfil = new File(filns);
					if(renfil.exists())
					{
						String newfilns = backupfilename + "00" + (k+1) + ext;
						boolean renamed = renfil.renameTo(new File(newfilns));
						log.debug(renfil + " renamed " + renamed);
					} 
				}
				backupfilename += "001" + ext;
			}
			File userpropBackup = new File(backupfilename);
			// Moves the live file away so the stream opened by the caller starts a new file.
			fil.renameTo(userpropBackup);
		}
		else
		{
			File folders = fil.getParentFile();
			folders.mkdirs();
		}
	}

	/** 
	 * Writes the elements of the file object as xml, backing up an existing file first.
	 * 
	 * @param fileobject  the file object to write
	 */
	private static synchronized void write(XmlFileObject fileobject) 
	{
		log.debug("Write called in thread" + Thread.currentThread().getId());
		File xmlfile = new File(fileobject.getFilename());
		log.debug(fileobject.getFilename());
		
		
		// A missing file has nothing to back up, but its folders are created so opening the stream
		// can succeed.
		if(xmlfile.exists())
			backupfile(xmlfile);
		else
			xmlfile.getParentFile().mkdirs();
		
		
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			fos = new FileOutputStream(xmlfile);
			pw = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.ISO_8859_1));
			log.debug("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			println(pw,"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			
			// The DTD name becomes the system identifier; without one, the DOCTYPE has no external
			// identifier.
			if( fileobject.getDtdName()!=null)
				println(pw,"<!DOCTYPE properties SYSTEM \"" + fileobject.getDtdName() + "\">");			
			else
				println(pw,"<!DOCTYPE properties>");
			println(pw,'<' + fileobject.getParenttag() + '>');
			log.debug('<' + fileobject.getParenttag() + '>');
			ArrayList elements = fileobject.getElements();
			Iterator ite = elements.iterator();
			// Three spaces per nesting level; a Map's entries are indented three more than its
			// tag.
			String taglevel = "   ";
			while(ite.hasNext())
			{
				Object obj = ite.next();
				if(obj instanceof XMLObject)
				{
					writeClosedObjectTag((XMLObject)obj,pw, taglevel);
				}
				else if(obj instanceof Map)
				{
					writeMapDynamic((Map)obj,pw, taglevel);
				}
			}

			println(pw,"</" + fileobject.getParenttag() + '>');

		} 
		catch (FileNotFoundException e) 
		{
			log.error(e.getMessage(), e);
		} 
		finally 
		{
			if (pw != null)
			{
				pw.flush();
				pw.close();
			}
			log.debug("Write finished in thread" + Thread.currentThread().getId());
		}
	}
	
	private static void println(PrintWriter pw, String text)
	{
		pw.println(text);		
	}

	private static void print(PrintWriter pw, String text)
	{
		pw.print(text);
	}

	/**
	 * & is replaced first so the entities added by the later replacements are not escaped twice;
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeAttribute(String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void writeMapDynamic(Map list,PrintWriter pw, String taglevel) 
	{
		String listtagname = list.getClass().getSimpleName();
		log.debug("ListeTagname = " + listtagname);
		println(pw,taglevel + '<' + listtagname + '>');
		writeSimpleXMLObjectMap(list,pw, taglevel + "   ");
		println(pw,taglevel + "</" + listtagname + '>');
	}

	private static void writeSimpleXMLObjectMap(Map xmlObjectmap, PrintWriter pw, String taglevel) 
	{
		if (xmlObjectmap != null) {
			Collection objects = xmlObjectmap.values();
			List objectlist = new ArrayList(objects);
			Collections.sort(objectlist);
			Iterator ite = objectlist.iterator();

			while (ite.hasNext()) {
				XMLObject obj = (XMLObject) ite.next();
				writeClosedObjectTag(obj, pw, taglevel);
			}
		}
	}
	
	private static void writeClosedObjectTag(XMLObject object, PrintWriter pw, String taglevel) 
	{
		printXMLAttributeMap(object, pw, taglevel);
	}
	
	
	/**
	 * With attributes a and b at level "   ", the output lines are "   <User", then "      a="1"",
	 * then "      b="2"/>". An object with no non-empty values prints "<User" and "/>" on separate
	 * lines.
	 */
	private static void printXMLAttributeMap(XMLObject object, PrintWriter pw, String taglevel) 
	{
		String tagname = object.getClass().getSimpleName();
		Method[] methods = object.getClass().getMethods();
		ArrayList methodlist = new ArrayList();

		for (int i = 0; i < methods.length; i++) {
			if (((methods[i].getName().startsWith("get") || methods[i]
					.getName().startsWith("is")))
					&& (!methods[i].getName().equals("getClass"))) {
				methodlist.add(methods[i].getName());
			}
		}
		sortMethodList(methodlist);
		println(pw,taglevel + '<' + tagname);
		log.debug(methodlist);
		String br = "";
		for (int i = 0; i < methodlist.size(); i++) {
			String metname = (String) methodlist.get(i);
			String propname = truncateMethod(metname);
			String propvalue = null;
			if (propname != null) {
				Object propval = XMLUtil.getBeanValue(object,metname);
				if (propval != null) {
					propvalue = propval.toString();
					if (propvalue != null && !"".equals(propvalue)) 
					{
						log.debug(propname + "=\"" + propvalue + '"');
						print(pw,br + taglevel + "   " + propname + "=\""	+ escapeAttribute(propvalue) + '"');
						// The line break goes before the next attribute, not after this one, so
						// "/>" ends the last attribute's line.
						br = Environment.getNewLine();
					}
				}
			}
			
		}
		println(pw, "/>");
	}
}
