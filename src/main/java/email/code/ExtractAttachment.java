/*
 * Saves the attachments of one message file into a Desktop folder named from the ExtractEmail
 * combo box selection and the file's base name. When the size filter is enabled, the attachments
 * are first filtered by size using the spinner, unit and radio buttons on ExtractEmail. Each
 * attachment's stream available() count is compared with a byte limit, and the decision is held in
 * a static flag. Each written file increments a static counter.
 */
package email.code;

import com.aspose.email.Attachment;
import com.aspose.email.AttachmentCollection;
import com.aspose.email.MailMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExtractAttachment 
{  
	static long attachmentSizeInBytes;   
	/**
	 * Holds its value between attachments, and a rejected attachment resets it to true in the skip
	 * branch so the next one starts from true.
	 */
	private static boolean saveThisAttachment = true; 
	public static int extractedAttach = 0; 
	public static File saveFolder;

	public static void getAllAttchment(String pathofEml)
	{ 
		File file = new File(pathofEml);
		String baseName = file.getName();  
		
		if (baseName.endsWith(".eml"))
		{   
	    	baseName = baseName.substring(0, baseName.length() -4);  
	    }  
		
		MailMessage mailMessage = MailMessage.load(pathofEml); 
		AttachmentCollection attachments = mailMessage.getAttachments();  
		String userHome = System.getProperty("user.home");  

		// Define the Desktop folder  
		File desktop = new File(userHome, "Desktop");  
		String desktopPath = desktop + File.separator; 
		String selectedType = ExtractEmail.comboBox.getSelectedItem().toString();  
		String saveFolderPath = desktopPath + "Extracted_" + selectedType + File.separator +baseName; 
		saveFolder = new File(saveFolderPath); 
		// Create output directory if it doesn't exist
		if (!saveFolder.exists()) { saveFolder.mkdirs(); }

		long sizeLimitInBytes = 0;  
		for (Attachment attachment : attachments)
		{  
			// Determine if this attachment should be saved  
			if (ExtractEmail.sizeFilterCheckBox.isSelected())  
			{   
				try 
				{   
					attachmentSizeInBytes = attachment.getContentStream().available();   
				} 
				catch (IOException e1) 
				{ 
					e1.printStackTrace();  
				}   
				
				// If the spinner value is not positive, the limit stays 0. In that case "up to"
				// skips any attachment with a nonzero size, and "more than" skips only empty ones.
				if(ExtractEmail.valueSpinner > 0)  
				{    
					if(ExtractEmail.sizeType.contains("MB"))    
					{     
						// Units are decimal: 2 MB gives 2,000,000 bytes, and any other unit
						// multiplies by 1,000, so 2 gives 2,000.
						sizeLimitInBytes = ExtractEmail.valueSpinner * 1000000;  
					}    
				   	else   
					{     
						sizeLimitInBytes = ExtractEmail.valueSpinner * 1000; 
					}    
				}   
				
				if(ExtractEmail.uptoRadioBtn.isSelected())   
				{ 
					if (attachmentSizeInBytes > sizeLimitInBytes) //size is greater    
					{    
						saveThisAttachment = false; 
					}   
				}   
				else if(ExtractEmail.moreThanRadio.isSelected())  
				{   
					if(attachmentSizeInBytes <= sizeLimitInBytes)  //size is not greater   
					{    
						saveThisAttachment = false; 
		    		}   
				}
			}  		
	    
			if(saveThisAttachment)  
			{   
				String attachmentFilePath = saveFolder.getAbsolutePath() + File.separator + attachment.getName(); 
				
				// Names with parent references that resolve outside saveFolder are skipped without
				// writing anything or changing the counter.
				if (!isInsideFolder(saveFolder, new File(attachmentFilePath)))
				{
					System.out.println("Skipping " + attachment.getName() + " because its name points outside the output folder.");
					continue;
				}
				
				try (InputStream inputStream = attachment.getContentStream(); 
				FileOutputStream outputStream = new FileOutputStream(attachmentFilePath))
				{    
					// Write the attachment content to the output file    
					byte[] buffer = new byte[4096];    
					int bytesRead;    
					while ((bytesRead = inputStream.read(buffer)) != -1) 
					{     
						outputStream.write(buffer, 0, bytesRead);    
					}    
					
					extractedAttach++;
				} 
				catch (IOException e) 
				{    
					// Handle exceptions    
					e.printStackTrace();   
				}  
			}  
			else
			{   
				System.out.println("Skipping " + attachment.getName() + " because it exceeds size limit."); 
				saveThisAttachment = true; 
			} 
		}
	} 

	private static boolean isInsideFolder(File folder, File target)
	{
		try
		{
			// Appending the separator stops a sibling such as "report2" from passing as inside
			// "report". Any error while resolving either path is treated as outside.
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
