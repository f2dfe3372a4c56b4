package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * En object wrapper for LEC-EDI Record ULXLQZ2900
 *
 * Klassen er til konvertering mellem recordformat og detaildata.
 *
 * Klassen er ikke fail-safe - der valideres ikke på felterne.
 * For korte records expandes og for lange records trunkeres uden at kny.
 * Det er derfor særrdeles vigtigt at den der anvender klassen sørger for
 * at foretage de nødvendige valideringer.
 *
 * @see Record
 */
public class Record_ULXLQZ2900 extends Record {
	
	public static final int LENGTH = 80;
	
	/**
	 * Must begin with the same 10 characters that getType returns, because no setter writes the
	 * header range 0-10.
	 */
	private static final String BASE = "ULXLQZ2900                                                                      ";
	
	// Indexer der specificerer maskning af denne record
	private static final int IX_HEADER_START = 0;
	private static final int IX_HEADER_STOP = 10;
	
	/**
	 * Each STOP equals the next field's START, so the fields stay disjoint only if STOP is
	 * exclusive. modtagerID then covers 11-45, which is 35 characters. Position 10 lies in no
	 * field.
	 */
	private static final int IX_MODTAGERID_START = 11;
	private static final int IX_MODTAGERID_STOP = 46;
	
	private static final int IX_UDTRAEKSID_START = 46;
	private static final int IX_UDTRAEKSID_STOP = 70;
	
	/**
	 * bundtNr gets 8 positions, 70-77.
	 */
	private static final int IX_BUNDTNR_START = 70;
	private static final int IX_BUNDTNR_STOP = 78;
	
	/**
	 * genudtraek is the single position 78. Position 79 lies in no field.
	 */
	private static final int IX_GENUDTRAEK_START = 78;
	private static final int IX_GENUDTRAEK_STOP = 79;
	
	public Record_ULXLQZ2900(String content) {
		super(content);
	}
	
	public Record_ULXLQZ2900(String modtagerID, String udtraeksID, int bundtNr, String genudtraek){
		// Starting from BASE puts the type code in the header. The setters write disjoint ranges,
		// so their order does not matter.
		super(BASE);
		setModtagerID(modtagerID);
		setUdtraeksID(udtraeksID);
		setBundtNr(bundtNr);
		setGenudtraek(genudtraek);
	}
	
	/**
	 * Hent dette object i recordformat.
	 * @return dette object i recordformat.
	 */
	public String getRecord() {
		return toString();
	}
	
	public int getLength() {
		return LENGTH;
	}
	
	public String getInitBase() {
		return BASE;
	}
	
	public static String getType() {
		return "ULXLQZ2900";
	}
	
	public String getModtagerID() {
		return deSerializeModtagerID();
	}
	
	public void setModtagerID(String modtagerID) {
		serializeModtagerID(modtagerID);
	}
	
	private String deSerializeModtagerID() {
		return getContent(IX_MODTAGERID_START, IX_MODTAGERID_STOP);
	}
	
	private void serializeModtagerID(String modtagerID) {
		insertContent(IX_MODTAGERID_START, IX_MODTAGERID_STOP, modtagerID);
	}
	
	public String getUdtraeksID() {
		return deSerializeUdtraeksID();
	}
	
	public void setUdtraeksID(String udtraeksID) {
		serializeUdtraeksID(udtraeksID);
	}
	
	private String deSerializeUdtraeksID() {
		return getContent(IX_UDTRAEKSID_START, IX_UDTRAEKSID_STOP);
	}
	
	private void serializeUdtraeksID(String udtraeksID) {
		insertContent(IX_UDTRAEKSID_START, IX_UDTRAEKSID_STOP, udtraeksID);
	}
	
	public int getBundtNr() {
		return deSerializeBundtNr();
	}
	
	public void setBundtNr(int bundtNr) {
		serializeBundtNr(bundtNr);
	}
	
	private int deSerializeBundtNr() {
		return getContentInt(IX_BUNDTNR_START, IX_BUNDTNR_STOP);
	}
	
	private void serializeBundtNr(int bundtNr) {
		insertContentInt(IX_BUNDTNR_START, IX_BUNDTNR_STOP, bundtNr);
	}
	
	public String getGenudtraek() {
		return deSerializeGenudtraek();
	}
	
	public void setGenudtraek(String genudtraek) {
		serializeGenudtraek(genudtraek);
	}
	
	private String deSerializeGenudtraek() {
		return getContent(IX_GENUDTRAEK_START, IX_GENUDTRAEK_STOP);
	}
	
	private void serializeGenudtraek(String genudtraek) {
		insertContent(IX_GENUDTRAEK_START, IX_GENUDTRAEK_STOP, genudtraek);
	}
	
}
