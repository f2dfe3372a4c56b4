/*
 * Writes Java source files for fixed-width 80-character record wrapper classes, one file per
 * record type, into the working directory. generate builds a list of Attribute descriptors for
 * each type, giving each field's name, Java type and start and stop indexes. It then opens the
 * shared PrintWriter pw on the target file, hands the list to generateRecord and closes the
 * writer. generateRecord emits the class text line by line through println, which writes to
 * whatever pw currently holds, so pw must be opened before each generateRecord call and closed
 * after it. The emitted classes have the shape of Record_ZZXLQZ2900 and Record_ULXLQZ2900: index
 * constants, two constructors, and get/set pairs backed by Record's getContent, getContentInt,
 * insertContent and insertContentInt.
 */
package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generator
 */
public class Recordgenerator {
	
	/**
	 * Writer for the file currently being generated. It is null until generate opens the first
	 * file and is replaced for each record type, so println writes to whichever file was opened
	 * last.
	 */
	PrintWriter pw = null;
	
	
	/**
	 * Runs the whole generation once. A FileNotFoundException stops it at the file that could not
	 * be opened, leaves the files already written in place, and is only printed.
	 */
	public static void main(String[] args){
		Recordgenerator generator = new Recordgenerator();
		try {
			generator.generate();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each block follows the same order: a fresh attribute list, open the writer, generate, close.
	 * Attribute indexes pass through unchanged, so bundtNr with 70 and 78 becomes IX_BUNDTNR_START
	 * = 70 and IX_BUNDTNR_STOP = 78 in Record_ULXLQZ2900.
	 */
	private void generate() throws FileNotFoundException {
		
		ArrayList atts = new ArrayList();
		atts.add(new Attribute("afsenderID","String",11,35));
		atts.add(new Attribute("modtagerID","String",35,59));
		atts.add(new Attribute("reference","String",59,69));
		atts.add(new Attribute("bundtNr","int",69,76));
		atts.add(new Attribute("styrekode","String",76,77));
		atts.add(new Attribute("fortsaettes","String",77,78));
		atts.add(new Attribute("kopikode","String",79,80));
		// The relative file name places the output in the process's current working directory, and
		// FileOutputStream overwrites any existing file of that name.
		pw = new PrintWriter(new FileOutputStream(new File("Record_HDXLQZ2900.java")));
		generateRecord("HDXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		// These two attributes produce the constructor Record_ZZXLQZ2900(String ID, int
		// antalRecords) and the index pairs 11/15 and 16/25 seen in that class.
		atts.add(new Attribute("ID","String",11,15));
		atts.add(new Attribute("antalRecords","int",16,25));
		pw = new PrintWriter(new FileOutputStream(new File("Record_ZZXLQZ2900.java")));
		generateRecord("ZZXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("d1_ID","String",11,15));
		atts.add(new Attribute("dato","int",16,24));
		atts.add(new Attribute("klok","int",24,30));
		pw = new PrintWriter(new FileOutputStream(new File("Record_D1XLQZ2900.java")));
		generateRecord("D1XLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("forsendelsesReference","String",11,25));
		atts.add(new Attribute("videresendAdresse","String",25,39));
		atts.add(new Attribute("applikationsReference","String",39,53));
		atts.add(new Attribute("testIndikator","String",53,54));
		atts.add(new Attribute("behandlingsPrioritet","String",54,55));
		atts.add(new Attribute("kvitteringsOenske","String",55,56));
		pw = new PrintWriter(new FileOutputStream(new File("Record_HEXLQZ2900.java")));
		generateRecord("HEXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("dokumentType","String",11,17));
		atts.add(new Attribute("dokTypeVersion","String",17,20));
		atts.add(new Attribute("dokTypeUdgave","String",20,23));
		atts.add(new Attribute("dokTypeKode1","String",23,25));
		atts.add(new Attribute("dokTypeKode2","String",25,31));
		atts.add(new Attribute("parm01","String",31,39));
		atts.add(new Attribute("parm02","String",39,47));
		atts.add(new Attribute("parm03","String",47,55));
		atts.add(new Attribute("parm04","String",55,63));
		atts.add(new Attribute("parm05","String",63,79));
		pw = new PrintWriter(new FileOutputStream(new File("Record_DTXLQZ2900.java")));
		generateRecord("DTXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("afsenderID","String",11,35));
		atts.add(new Attribute("modtagerID","String",35,59));
		atts.add(new Attribute("reference","String",59,69));
		atts.add(new Attribute("antalRecords","int",69,78));
		pw = new PrintWriter(new FileOutputStream(new File("Record_TLXLQZ2900.java")));
		generateRecord("TLXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("modtagerID","String",35,59));
		atts.add(new Attribute("genudtraek","String",59,62));
		atts.add(new Attribute("bundtNr","int",62,69));
		pw = new PrintWriter(new FileOutputStream(new File("Record_UDXLQZ2900.java")));
		generateRecord("UDXLQZ2900", atts);
		pw.close();
		
		// Attribute order sets the parameter order of the detail constructor, giving (String
		// modtagerID, String udtraeksID, int bundtNr, String genudtraek).
		atts = new ArrayList();
		atts.add(new Attribute("modtagerID","String",11,46));
		atts.add(new Attribute("udtraeksID","String",46,70));
		atts.add(new Attribute("bundtNr","int",70,78));
		atts.add(new Attribute("genudtraek","String",78,79));
		pw = new PrintWriter(new FileOutputStream(new File("Record_ULXLQZ2900.java")));
		generateRecord("ULXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("aktoerStatus","String",10,11));
		atts.add(new Attribute("afsenderID","String",11,35));
		atts.add(new Attribute("modtagerID","String",35,59));
		atts.add(new Attribute("statusDatering","String",59,61));
		pw = new PrintWriter(new FileOutputStream(new File("Record_STXLQZ2900.java")));
		generateRecord("STXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("afsenderID","String",11,35));
		atts.add(new Attribute("modtagerID","String",35,59));
		atts.add(new Attribute("reference","String",59,69));
		atts.add(new Attribute("erAfhentet","String",78,79));
		pw = new PrintWriter(new FileOutputStream(new File("Record_SAXLQZ2900.java")));
		generateRecord("SAXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("afsenderID","String",11,35));
		atts.add(new Attribute("modtagerID","String",35,59));
		atts.add(new Attribute("reference","String",59,69));
		atts.add(new Attribute("antalUafhentet","String",69,78));
		pw = new PrintWriter(new FileOutputStream(new File("Record_SMXLQZ2900.java")));
		generateRecord("SMXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("modtagerID","String",11,46));
		atts.add(new Attribute("udtraeksID","String",46,70));
		atts.add(new Attribute("genudtraek","String",78,79));
		pw = new PrintWriter(new FileOutputStream(new File("Record_SBXLQZ2900.java")));
		generateRecord("SBXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("afsenderID","String",11,46));
		atts.add(new Attribute("reference","String",46,60));
		atts.add(new Attribute("bundtNr","int",70,78));
		atts.add(new Attribute("erUdtrukket","String",78,79));
		atts.add(new Attribute("erSlettet","String",79,80));
		pw = new PrintWriter(new FileOutputStream(new File("Record_SRXLQZ2900.java")));
		generateRecord("SRXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("afsenderID","String",11,35));
		atts.add(new Attribute("modtagerID","String",35,59));
		pw = new PrintWriter(new FileOutputStream(new File("Record_IDXLQZ2900.java")));
		generateRecord("IDXLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("indlejretRecord","String",11,80));
		pw = new PrintWriter(new FileOutputStream(new File("Record_M1XLQZ2900.java")));
		generateRecord("M1XLQZ2900", atts);
		pw.close();
		
		atts = new ArrayList();
		atts.add(new Attribute("tipKode","String",11,14));
		atts.add(new Attribute("fejlKode","String",15,18));
		atts.add(new Attribute("fejlTekst","String",19,75));
		pw = new PrintWriter(new FileOutputStream(new File("Record_M2XLQZ2900.java")));
		generateRecord("M2XLQZ2900", atts);
		pw.close();
	}
	
	/**
	 * Produces one complete class for className from atts in a fixed sequence. It writes the
	 * header Javadoc, the constants, the index constants, the two constructors and the fixed
	 * record methods, then a getter, setter, deserializer and serializer for each attribute. The
	 * list is walked with a fresh iterator each time, since an Iterator cannot be rewound.
	 */
	private void generateRecord(String className, ArrayList atts) {
		
		println("package com.ibm.dk.ecs.clientlogic.util.records;");
		println("");
		println("/**");
		println(" * OBS OBS Denne klasse er genereret og bør ikke ændres manuelt!! ");
		println(" * ");							
		println(" * Denne klasse er en object wrapper for LEC-EDI Record " + className + ".");
		println(" *");
		println(" * Klassen skal anvendes til konvertering mellem recordformat og detaildata.");
		println(" *");
		println(" * Klassen er ikke fail-safe - der valideres ikke på felterne.");
		println(" * For korte records expandes og for lange records trunkeres uden at kny.");
		println(" * Det er derfor særdeles vigtigt at den der anvender klassen sørger for");
		println(" * at foretage de fornødne valideringer.");
		println(" *");
		println(" * @author Ole Eksempel");
		println(" * @see     Record");
		println(" */");
		println("public class Record_" + className + " extends Record {");
		
		println("  public static final int LENGTH = 80;");
		// The type code becomes the start of the blank template, filling the header span 0 to 10
		// when the code has ten characters, as every code passed by generate does.
		println("  private static final String BASE = \"" + className + "                                                                      \";");
		println("");
		println("  //Indexer der specificerer maskning af denne record");
		println("  private static final int IX_HEADER_START = 0;");
		println("  private static final int IX_HEADER_STOP = 10;");
		println("");
		
		// Generer alle indexer der specificerer record indhold:
		Iterator it = atts.iterator();
		while( it.hasNext() ){
			Attribute a = (Attribute) it.next();
			// Index constant names take the attribute name in full upper case, so modtagerID gives
			// IX_MODTAGERID_START. The accessor code below rebuilds the same names, so both
			// spellings must stay in step.
			println("  private static final int IX_" + a.name.toUpperCase() + "_START = " + a.startix + ";");
			println("  private static final int IX_" + a.name.toUpperCase() + "_STOP = " + a.endix + ";");
			println("");
		}
		
		println("  /**");
		println("   * Konstruerer ny Record_" + className + " indeholdende content" );
		println("   * @param content  Indhold");
		println("   */");
		println("  public Record_" + className + "(String content) {");
		println("    super(content);");
		println("  }");
		println("");
		
		println("  /**");
		println("   * Detail Constructor.");
		println("   */");
		String constructor = "  public Record_" + className + "(";
		it = atts.iterator();
		while( it.hasNext() ){
			Attribute a = (Attribute) it.next();
			constructor += a.type;
			constructor += " ";
			constructor += a.name;
			// The comma is added only while another attribute follows, so no trailing separator is
			// written. An empty list would yield a constructor with no parameters.
			if( it.hasNext() ){
				constructor += ", ";
			}
		}
		constructor += "){";
		println( constructor );
		// The detail constructor starts from the blank BASE template and then writes each
		// attribute span through its setter, in list order. Spans that no attribute covers keep
		// BASE's content.
		println("    super(BASE);");
		it = atts.iterator();
		while( it.hasNext() ){
			Attribute a = (Attribute) it.next();
			println("    set" + upperFirst(a.name) + "(" + a.name + ");");
		}
		println("  }");
		println("");
		
		println("  /**");
		println("   * Hent dette object i recordformat.");
		println("   * @return dette object i recordformat.");
		println("   */");
		println("  public String getRecord() {");
		println("    return toString();");
		println("  }");
		println("");
		
		println("  public int getLength() {");
		println("    return LENGTH;");
		println("  }");
		println("");
		
		println("  public String getInitBase() {");
		println("    return BASE;");
		println("  }");
		println("");
		
		println("  public static String getType() {");
		println("    return \"" + className + "\";");
		println("  }");
		println("");
		
		// Generer alle accessors for record attributter:
		it = atts.iterator();
		while( it.hasNext() ){
			Attribute a = (Attribute) it.next();
			
			// upperFirst turns bundtNr into BundtNr, which names getBundtNr, setBundtNr,
			// deSerializeBundtNr and serializeBundtNr.
			String uname = upperFirst(a.name);
			
			println("  public " + a.type + " get" + uname + "() {");
			println("    return deSerialize" + uname + "();");
			println("  }");
			println("");
			
			println("  public void set" + uname + "(" + a.type + " " + a.name + ") {");
			println("    serialize" + uname + "(" + a.name + ");");
			println("  }");
			println("");
			
			println("  private " + a.type + " deSerialize" + uname + "() {");
			// Only the exact type string "int" selects the numeric Record methods. Every other
			// type, including String, takes the text branch.
			if( a.type.equals("int") ){
				println("    return getContentInt(IX_" + a.name.toUpperCase() + "_START, IX_" + a.name.toUpperCase() + "_STOP);");
			}else{	
				println("    return getContent(IX_" + a.name.toUpperCase() + "_START, IX_" + a.name.toUpperCase() + "_STOP);");
			}
			println("  }");
			println("");
			
			println("  private void serialize" + uname + "(" + a.type + " " + a.name + ") {");
			if( a.type.equals("int") ){
				println("    insertContentInt(IX_" + a.name.toUpperCase() + "_START, IX_" + a.name.toUpperCase() + "_STOP, " + a.name + ");");
			}else{
				println("    insertContent(IX_" + a.name.toUpperCase() + "_START, IX_" + a.name.toUpperCase() + "_STOP, " + a.name + ");");
			}
			println("  }");
			println("");
		}
		
		println("}");
	}
	
	/**
	 * Udskriv linie til den aktuelle fil.
	 */
	private void println(String s) {
		// Flushing after every line pushes each line to the file at once instead of holding it
		// until close.
		pw.println(s);
		pw.flush();
	}
	
	/**
	 * Konverter første karakter til upper case.
	 */
	private String upperFirst(String s){
		// Needs a non-empty string, because substring(0,1) throws StringIndexOutOfBoundsException
		// on an empty one. Every attribute name must therefore have at least one character.
		return s.substring(0,1).toUpperCase() + s.substring(1);
	}
	
	/**
	 * Describes one field of a record: the Java member name, the Java type written into the
	 * generated code, and the start and stop indexes copied verbatim into that field's IX_
	 * constants.
	 */
	private class Attribute {
		public String name;
		public String type;
		public int startix;
		public int endix;
		public Attribute(String name, String type, int startix, int endix){
			this.name = name;
			this.type = type;
			this.startix = startix;
			this.endix = endix;
		}
		
	}
	
}
