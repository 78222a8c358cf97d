/*
 * Imports each file in a fixed local folder into an Exchange mailbox as one new item per file.
 * Each file is loaded, converted through a MAPI message with ASCII options, and written to one
 * temporary EML path. Those bytes are then read back, set as the MIME content of a new item with
 * an extended property, and saved into the mailbox root folder.
 */
package email.activation;

import com.aspose.email.MailMessage;
import com.aspose.email.MapiConversionOptions;
import com.aspose.email.MapiMessage;
import com.aspose.email.SaveOptions;

import email.code.EWSOffice;

import java.io.File;
import java.io.FileInputStream;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.MimeContent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;

public class test 
{

	public static void main(String[] args) throws Exception  
	{ 
		EWSOffice ewsOffice = new EWSOffice();  
		ExchangeService service = ewsOffice.loginEWS("user@mailbox.example");  
	 
		//Create Message via EML file  
		File folder = new File("C:\\Users\\user\\Downloads\\100EML");
	    File[] files = folder.listFiles();
	    
		for (File file : files)
		{	
			MailMessage msg = MailMessage.load(file.getAbsolutePath());
		    MapiConversionOptions conversionOptions = MapiConversionOptions.getASCIIFormat();  
        	MapiMessage message = MapiMessage.fromMailMessage(msg, conversionOptions);  
        	// Every iteration writes to this same temporary name and reads it straight back below,
        	// so the save must finish before the stream opens.
        	message.save(System.getProperty("java.io.tmpdir") + "subject.eml", SaveOptions.getDefaultEml());  
        
			EmailMessage item = new EmailMessage(service);
			String tempEmlPath = System.getProperty("java.io.tmpdir") + "subject.eml";  
            
			int numBytesRead = 0;
			int numBytesToRead;
			int n;
			FileInputStream fs = new FileInputStream(tempEmlPath);
			// The buffer is sized from available() on the fresh stream, and the loop fills it
			// using numBytesRead as the offset and numBytesToRead as the remainder. For example, a
			// 2,000-byte file read as 1,500 then 500 bytes moves the offset from 0 to 1500 and the
			// remainder from 2000 to 500 to 0, which ends the loop.
			byte[] bytes = new byte[fs.available()];  
			numBytesToRead = fs.available();
			
			while (numBytesToRead > 0) 
			{ 
		    	n = fs.read(bytes, numBytesRead, numBytesToRead);  
		    	if (n == 0) { break; } 
		    	
		    	numBytesRead = numBytesRead + n;  
		    	numBytesToRead = numBytesToRead - n;  
		    }  
			fs.close();  
			item.setMimeContent(new MimeContent("UTF-8", bytes));
	
			// PR_MESSAGE_FLAGS, set to mark the message as read
			ExtendedPropertyDefinition PR_MESSAGE_FLAGS_msgflag_read = new ExtendedPropertyDefinition(3591, MapiPropertyType.Integer);  
			item.setExtendedProperty(PR_MESSAGE_FLAGS_msgflag_read, 1);  
			
			// One new message per source file, saved into the mailbox root folder.
			item.save(WellKnownFolderName.MsgFolderRoot); 
		}
	}
}
