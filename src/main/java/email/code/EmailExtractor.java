/*
 * Reads one message file and appends its From, To, CC and BCC addresses and source path as a
 * quoted CSV row. A header row is written first when the CSV is empty. Static counters and the
 * progress label on main_multiplefile are then advanced. A failure while loading or writing is
 * printed to standard error and swallowed before the counters are reached.
 */
package email.code;

import com.aspose.email.MailAddress;
import com.aspose.email.MailAddressCollection;
import com.aspose.email.MailMessage;

import java.io.File;
import java.io.FileWriter;

public class EmailExtractor 
{
	public static void extractEmailIdsToCsv(String emlFilePath, String csvFilePath) 
	{ 
		try 
		{
			MailMessage message = MailMessage.load(emlFilePath);
	
		    String from = (message.getFrom() != null) ? message.getFrom().getAddress(): ""; 
		    String to = joinAddresses(message.getTo()); 
		    String cc = joinAddresses(message.getCC()); 
		    String bcc = joinAddresses(message.getBcc());
	
		    // escapeQuotes doubles embedded quotes, so a value a"b becomes "a""b" in the row.
		    String line = String.format("\"%s\",\"%s\",\"%s\",\"%s\",\"%s\"\n", escapeQuotes(from), escapeQuotes(to), escapeQuotes(cc), escapeQuotes(bcc), escapeQuotes(emlFilePath));
		    
		    try (FileWriter writer = new FileWriter(csvFilePath, true)) 
		    { 
		    	// Append mode keeps existing content, so zero length here means nothing has been
		    	// written yet.
		    	if (new File(csvFilePath).length() == 0) 
		    	{  
		    		writer.write("From,To,CC,BCC,SourceFile\n");  
		    	} 
		    	writer.write(line);
				
				 main_multiplefile.count_destination++;
			      main_multiplefile.lbl_progressreport.setText("Total message Count : " +main_multiplefile.count_eml_msg_emlx + "/" +main_multiplefile.count_eml_msg_emlx_all+  " Extracting Email Id " + Main_Frame.namingconventionmail(message,   new File(main_multiplefile.filepath)));
			      main_multiplefile.count_eml_msg_emlx++;
   	 
		    } 
		} 
  		catch (Exception e) 
		{
			System.err.println("Failed to extract from: " + emlFilePath + " - " + e.getMessage());
		}
		
	}  
	
	private static String joinAddresses(MailAddressCollection addresses) 
	{ 
		// Null and empty collections both give an empty field, and otherwise addresses are joined
		// with semicolons: two recipients give "a@x;b@y".
		if (addresses == null || addresses.size() == 0) 
		{     
			return "";  
		} 
		
		StringBuilder builder = new StringBuilder();  
		for (MailAddress address : addresses)
		{     
			if (builder.length() > 0)
			{         
				builder.append(";");    
			} 
			builder.append(address.getAddress());  
		} 
		
		return builder.toString();
	}  
	
	private static String escapeQuotes(String value) 
	{ 
		return value.replace("\"", "\"\""); 
	}

}
