package dk.velrovan.eIncome.fss;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.log4j.Logger;
import org.w3c.dom.NodeList;

/**
 * FSS client for the Sterling mailbox services
 */
public class FSSClient {
	
	private static Logger log = Logger.getLogger(FSSClient.class);
	private String username;
	private String password;
	private String endpointUrl;
	
	/**
	 * Creates a new FSSClient
	 * @param username username to FSSClient
	 * @param password password for the username to FSSClient
	 * @param endpointUrl endpoint URL for the FSSClient
	 */
	public FSSClient(String username, String password, String endpointUrl){
		this.username = username;
		this.password = password;
		this.endpointUrl = endpointUrl;
	}
	
	/**
	 * Retrieves the username for the FSSClient
	 * @return username
	 */
	public String getUsername(){
		return this.username;
	}
	
	/**
	 * Calls the FSS server to inform we have retrieved the given file
	 * @param messageToAcknowledge the message retrieved by FSSClient.callExtractMailbox(String)
	 * @return	responce from FSSClient
	 * @throws SOAPException
	 */
	public FSSMessage callAcknowledgement(FSSMessage messageToAcknowledge) throws SOAPException{
        //SOAP Variables
        String targetNameSpace = "http://www.sterlingcommerce.com/mesa";
        QName serviceName = new QName(targetNameSpace, "eIncomeAck");
        QName portName = new QName(targetNameSpace, "GISPort");
        String SOAPAction = "sii:eIncomeUpdateMsgCount";
        // The service name is appended to endpointUrl with no separator, so endpointUrl must
        // already end with whatever the join needs.
        String fullEndpoint = endpointUrl + "eIncomeAck";
        		
        //Create the request to send to the Sterling server
        String envelopeString = 
        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ack=\"http://www.skat.dk/eindkomst/ackrequest\" xmlns:mesa=\"http://www.sterlingcommerce.com/mesa\">\n" +
        "   <soapenv:Header/>\n" +
        "   <soapenv:Body>\n" +
        "      <ack:request>\n" +
        "         <ack:specs>\n" + 
        "            <ack:fileId>" + escapeXml(messageToAcknowledge.getFileId()) + "</ack:fileId>\n" +
        "         </ack:specs>\n" +
        "      </ack:request>\n" +
        "      <mesa:mesaAuth>\n" +
        "         <mesa:principal>" + escapeXml(this.username) + "</mesa:principal>\n" +
        "         <mesa:auth hashType=\"yes\">" + escapeXml(this.password) + "</mesa:auth>\n" +
        "      </mesa:mesaAuth>\n" +
        "   </soapenv:Body>\n" +
        "</soapenv:Envelope>";

        // Escaped values are already in the envelope, so maskPassword looks for the escaped
        // password.
        log.info("EnvelopeString:"+maskPassword(envelopeString));
        SOAPMessage responce = invoke(serviceName, portName, fullEndpoint, SOAPAction, envelopeString, null);
        // getTextByTagName throws if either tag is missing, so a response without them fails here,
        // before the parse below.
        log.info("Response from Sterling:"+getTextByTagName(responce, "eincomeackout:messageID")+" - " + getTextByTagName(responce, "eincomeackout:messageText"));
		
		// Integer.parseInt throws NumberFormatException if messageID is not a whole number.
		return new FSSMessage( Integer.parseInt(getTextByTagName(responce, "eincomeackout:messageID")), getTextByTagName(responce, "eincomeackout:messageText") );
	}
	
	/**
	 * Calls FSS server and send data meant for given mailbox
	 * @param data data to send
	 * @param filename name of the file
	 * @param toMailbox destination mailbox of the data
	 * @return Sterling response message
	 * @throws SOAPException
	 */
	public FSSMessage callDeliverToMailbox(byte[] data, String filename, String toMailbox) throws SOAPException{
		// A null data array throws a NullPointerException here, before any call is made.
		log.info("Sending data byte amount: "+data.length);
        //SOAP Variables
        String targetNameSpace = "http://www.sterlingcommerce.com/mesa";
        QName serviceName = new QName(targetNameSpace, "eIncomeDeliverAttached");
        QName portName = new QName(targetNameSpace, "GISPort");
        String SOAPAction = "sii:eIncomeMailboxAdd";
        String fullEndpoint = endpointUrl + "eIncomeDeliverAttached";		
		
        //Create the request to send to the Sterling server
        String envelopeString = 
        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:mesa=\"http://www.sterlingcommerce.com/mesa\" xmlns:del=\"http://www.skat.dk/eindkomst/deliverAttachedrequest\">\n" +
        "   <soapenv:Header/>\n" +
        "   <soapenv:Body>\n" +
        "      <mesa:mesaAuth>\n" + 
        "         <mesa:principal>" + escapeXml(this.username) + "</mesa:principal>\n" +
        "         <mesa:auth hashType=\"yes\">" + escapeXml(this.password) + "</mesa:auth>\n" +
        "      </mesa:mesaAuth>\n" +
        "      <del:request>\n" +
        "         <del:specs>\n" +
        "            <del:sender>" + escapeXml(this.username) + "</del:sender>\n" +
        "            <del:receiver>" + escapeXml(toMailbox) + "</del:receiver>\n" +
        "            <del:filename>" + escapeXml(filename) + "</del:filename>\n" +
        "         </del:specs>\n" +
        "      </del:request>\n" +
        "   </soapenv:Body>\n" +
        "</soapenv:Envelope>";
        
        log.info("EnvelopeString:"+maskPassword(envelopeString));
        SOAPMessage responce = invoke(serviceName, portName, fullEndpoint, SOAPAction, envelopeString, data);
        
        log.info("Response from Sterling:"+getTextByTagName(responce, "eincomedeliverout:messageID")+" - " + getTextByTagName(responce, "eincomedeliverout:messageText"));
        
		return new FSSMessage( Integer.parseInt(getTextByTagName(responce, "eincomedeliverout:messageID")), getTextByTagName(responce, "eincomedeliverout:messageText") );

	}
	
	/**
	 * Calls FSS server and attempts to extract files (meant for username) from given mailbox
	 * @param senderMailbox mailbox to check for files
	 * @return FSSMessage containing the data and extra information (if any)
	 * @throws SOAPException
	 */
	public FSSMessage callExtractMailbox(String senderMailbox) throws SOAPException{ 
        //SOAP Variables
        String targetNameSpace = "http://www.sterlingcommerce.com/mesa";
        QName serviceName = new QName(targetNameSpace, "eIncomeExtractAttached");
        QName portName = new QName(targetNameSpace, "GISPort");
        String SOAPAction = "sii:eIncomeMailboxExtract";
        String fullEndpoint = endpointUrl + "eIncomeExtractAttached";
		
        //Create the request to send to the Sterling server
        String envelopeString = 
        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ext=\"http://www.skat.dk/eindkomst/extractAttachedrequest\" xmlns:mesa=\"http://www.sterlingcommerce.com/mesa\">\n" +
        "   <soapenv:Header/>\n" +
        "   <soapenv:Body>\n" +
        "      <ext:request>\n" +
        "         <ext:specs>\n" +
        "            <ext:sender>" + escapeXml(senderMailbox) + "</ext:sender>\n" + 
        "            <ext:receiver>" + escapeXml(this.username) + "</ext:receiver>\n" +
        "         </ext:specs>\n" +
        "      </ext:request>\n" +
        "      <mesa:mesaAuth>\n" +
        "         <mesa:principal>" + escapeXml(this.username) + "</mesa:principal>\n" + 
        "         <mesa:auth hashType=\"yes\">" + escapeXml(this.password) + "</mesa:auth>\n" +
        "      </mesa:mesaAuth>\n" +
        "   </soapenv:Body>\n" +
        "</soapenv:Envelope>";
        
        log.info("EnvelopeString:"+maskPassword(envelopeString));
        SOAPMessage responce = invoke(serviceName, portName, fullEndpoint, SOAPAction, envelopeString, null);
        log.info("Response from Sterling:" + getTextByTagName(responce, "eincomeextractout:messageID") + " - " + getTextByTagName(responce, "eincomeextractout:messageText"));
        
        FSSMessage result = new FSSMessage( Integer.parseInt( getTextByTagName(responce, "eincomeextractout:messageID")), getTextByTagName(responce, "eincomeextractout:messageText") );
        
        // Only an OK response is read for fileId, filename and attachment. Any other ID comes back
        // with just its ID and text.
        if(result.getMessageID() != FSSMessageID.OK){
        	return result;
        }else{
        	result.setFileId( getTextByTagName(responce, "eincomeextractout:fileId") );
        	result.setFilename( getTextByTagName(responce, "eincomeextractout:filename") );

        	// Two or more attachments are rejected. With zero attachments the data is never set.
        	if(responce.countAttachments() > 1){
        		throw new RuntimeException("More than one attachment");
        	}
        	
        	Iterator<AttachmentPart> it = responce.getAttachments();
        	// After the check above this runs at most once, so data holds the single attachment's
        	// raw bytes.
        	while(it.hasNext()){
        		 AttachmentPart ap = it.next();
        		 result.setData( ap.getRawContentBytes() );
        	}
        	return result;
        }
	}
	
	private static String getTextByTagName(SOAPMessage responce, String tagname){
        // Tag names are matched with their prefix, so the response must use the same prefixes as
        // these strings.
        NodeList	response = responce.getSOAPPart().getElementsByTagName(tagname);
        if (response.getLength() != 0)
        {
            // Only the first matching element is used when there are several.
            return response.item(0).getTextContent();
        }
        throw new RuntimeException("Zero or more " + tagname + " in SOAP Body");
	}

    //Escapes XML special characters in values placed into the envelope
    private static String escapeXml(String value){
        // A null value gives null, and string concatenation then writes the text "null" into the
        // envelope.
        if (value == null){
            return null;
        }
        // & is replaced first so the entities added by later replaces are not escaped again. For
        // example, a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        		.replace("\"", "&quot;").replace("'", "&apos;");
    }

    //Hides the password before the envelope is logged
    private String maskPassword(String envelopeString){
        String escapedPassword = escapeXml(this.password);
        // An empty target would make replace insert the mask between every character, so empty
        // passwords are skipped.
        if (escapedPassword == null || escapedPassword.length() == 0){
            return envelopeString;
        }
        // Every occurrence is masked, including any other field whose escaped value equals the
        // password.
        return envelopeString.replace(escapedPassword, "****");
    }

    //Invoke the Sterling service
    private SOAPMessage invoke(QName serviceName, QName portName, String endpointUrl, 
    		String soapActionUri, String envelopeString, byte[] sendData) throws SOAPException {

        Service service = Service.create(serviceName);
        // The port uses the SOAP 1.1 over HTTP binding, at the full endpoint built by the caller.
        service.addPort(portName, "http://schemas.xmlsoap.org/wsdl/soap/http", endpointUrl);
        // In MESSAGE mode the caller supplies the whole envelope, so envelopeString must be a
        // complete SOAP envelope.
        Dispatch<SOAPMessage> dispatch = service.createDispatch(portName, SOAPMessage.class, Service.Mode.MESSAGE);
        // The SOAPAction header is sent only when this flag is set, and its value comes from the
        // next line.
        dispatch.getRequestContext().put("javax.xml.ws.soap.http.soapaction.use", true);
        dispatch.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", soapActionUri);
        MessageFactory messageFactory = MessageFactory.newInstance();

        SOAPMessage message = messageFactory.createMessage();
        SOAPPart soapPart = message.getSOAPPart();
        try {
			envelopeString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage(), e);
		}

        //Request message
        soapPart.setContent(new StreamSource(new StringReader(envelopeString)));
        
        //Attach the data, if any
        if(sendData != null){
        	// The bytes are attached as a single binary part with no file name. The file name
        	// travels in the envelope instead.
        	AttachmentPart attachmentPart = message.createAttachmentPart(new DataHandler(new ByteArrayDataSource(sendData, "application/octet-stream")));
        	message.addAttachmentPart(attachmentPart);
        }
        
        // saveChanges must follow the attachment so the MIME headers match the final message
        // before it is sent.
        message.saveChanges();

        // This is a blocking call. A SOAP fault from the server comes back as an exception, not as
        // a response message.
        return dispatch.invoke(message);
    }
}
