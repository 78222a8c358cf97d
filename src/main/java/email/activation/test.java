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
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.MimeContent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;

public class test 
{

	public static void main(String[] args) throws Exception, Error  
	{ 
		EWSOffice o = new EWSOffice();  
		ExchangeService service = o.loginEWS("user@mailbox.example");  
	 
		//Create Message via EML file  
		File fileList = new File("C:\\Users\\user\\Downloads\\100EML");
	    // listFiles returns null when the path is not a readable directory, and the loop below
	    // then throws before any message is sent.
	    File[] list = fileList.listFiles();
	    
		for (File file : list)
		{	
			MailMessage msg = MailMessage.load(file.getAbsolutePath());
		    MapiConversionOptions conversionOptions = MapiConversionOptions.getASCIIFormat();  
        	MapiMessage message = MapiMessage.fromMailMessage(msg, conversionOptions);  
        	// Every file is converted to the same temporary path, so each pass overwrites the
        	// previous file and the read below sees only the current message.
        	message.save(new StringBuilder(String.valueOf(System.getProperty("java.io.tmpdir"))).append("subject").append(".").append("eml").toString(), SaveOptions.getDefaultEml());  
        
			Item ite = new Item(service);  
			EmailMessage item = new EmailMessage(service);
			String iCalFileName = new StringBuilder(String.valueOf(System.getProperty("java.io.tmpdir"))).append("subject").append(".").append("eml").toString();  
            
			int numBytesRead = 0;
			int numBytesToRead;
			int n;
			FileInputStream fs = new FileInputStream(iCalFileName);
			// For a plain file, available() at open gives its full length, so the buffer holds the
			// whole converted message.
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
			ite.setMimeContent(new MimeContent("UTF-8", bytes));
			item.setMimeContent(new MimeContent("UTF-8", bytes));
	
			// PR_MESSAGE_FLAGS, set to mark the message as read
			ExtendedPropertyDefinition PR_MESSAGE_FLAGS_msgflag_read = new ExtendedPropertyDefinition(3591, MapiPropertyType.Integer);  
			item.setExtendedProperty(PR_MESSAGE_FLAGS_msgflag_read, 1);  
			ite.setExtendedProperty(PR_MESSAGE_FLAGS_msgflag_read, 1);  
			
			// Only item is saved, one new message per source file, into the mailbox root folder.
			item.save(WellKnownFolderName.MsgFolderRoot); 
		}
	}
}
