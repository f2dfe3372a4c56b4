package com.ibm.dk.eIncome.webclient.clientlogic.util.records;

/**
 * En object wrapper for LEC-EDI Record ZZXLQZ2900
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
public class Record_ZZXLQZ2900 extends Record {
	
	public static final int LENGTH = 80;
	
	/**
	 * Must begin with the same 10 characters that getType returns, because no setter writes the
	 * header range 0-10.
	 */
	private static final String BASE = "ZZXLQZ2900                                                                      ";
	
	// Indexer der specificerer maskning af denne record
	private static final int IX_HEADER_START = 0;
	private static final int IX_HEADER_STOP = 10;
	
	/**
	 * ID covers 11-14, which is 4 characters. Positions 10 and 15 lie in no field.
	 */
	private static final int IX_ID_START = 11;
	private static final int IX_ID_STOP = 15;
	
	/**
	 * antalRecords gets 9 positions, 16-24. From position 25 up, no field is defined, so the
	 * detail constructor leaves those positions as the blanks from BASE.
	 */
	private static final int IX_ANTALRECORDS_START = 16;
	private static final int IX_ANTALRECORDS_STOP = 25;
	
	/**
	 * Konstruerer ny Record_ZZXLQZ2900 indeholdende content
	 * @param content  Indhold
	 */
	public Record_ZZXLQZ2900(String content) {
		super(content);
	}
	
	/**
	 * Detail Constructor.
	 */
	public Record_ZZXLQZ2900(String ID, int antalRecords){
		// Only ID and antalRecords are written after this, so the header and the unused positions
		// keep their BASE content.
		super(BASE);
		setID(ID);
		setAntalRecords(antalRecords);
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
		return "ZZXLQZ2900";
	}
	
	public String getID() {
		return deSerializeID();
	}
	
	public void setID(String ID) {
		serializeID(ID);
	}
	
	private String deSerializeID() {
		return getContent(IX_ID_START, IX_ID_STOP);
	}
	
	private void serializeID(String ID) {
		insertContent(IX_ID_START, IX_ID_STOP, ID);
	}
	
	public int getAntalRecords() {
		return deSerializeAntalRecords();
	}
	
	public void setAntalRecords(int antalRecords) {
		serializeAntalRecords(antalRecords);
	}
	
	private int deSerializeAntalRecords() {
		return getContentInt(IX_ANTALRECORDS_START, IX_ANTALRECORDS_STOP);
	}
	
	private void serializeAntalRecords(int antalRecords) {
		insertContentInt(IX_ANTALRECORDS_START, IX_ANTALRECORDS_STOP, antalRecords);
	}
	
}
