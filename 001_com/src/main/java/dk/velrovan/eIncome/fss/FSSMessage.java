package dk.velrovan.eIncome.fss;

/**
 * FSS Message: the id and text of a reply, and for an extract the file's id, name and data
 */
public class FSSMessage {
	private int messageID;
	private String messageText;
	private String fileId;
	private String filename;
	private byte[] data;

	public FSSMessage(int messageID, String messageText) {
		this.messageID = messageID;
		this.messageText = messageText;
	}

	public int getMessageID() {
		return messageID;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
