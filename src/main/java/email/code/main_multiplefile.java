/*
 * Runs one extraction pass over a folder of .eml files. Its input, counters and progress label are
 * static fields: the panel sets them before a run and the tests read them afterwards.
 */
package email.code;

import java.io.File;

import javax.swing.JLabel;

public class main_multiplefile 
{
	public static String filepath;
	public static int count_eml_msg_emlx;
	public static int count_eml_msg_emlx_all;
	public static int count_destination;
	public static JLabel lbl_progressreport = new JLabel(" ");

	/**
	 * Extracts what ExtractEmail.comboBox names from every .eml file in the folder filepath:
	 * email ids into one CSV, or attachments into files, both under the Desktop folder
	 * Extracted_<type>.
	 */
	public static void extractFolder()
	{
		File folder = new File(filepath);
		// The filter ignores case, so .EML files count too. listFiles gives null when the path is
		// not a readable directory, and it returns files in no set order.
		File[] emlFiles = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".eml"));
		if (emlFiles == null)
		{
			lbl_progressreport.setText("Not a readable folder: " + filepath);
			return;
		}
		count_eml_msg_emlx_all = emlFiles.length;
		count_eml_msg_emlx = 1;
		count_destination = 0;
		// The counters are reset at the start so that the final message reports only this run.
		ExtractAttachment.extractedAttach = 0;

		String selectedType = ExtractEmail.comboBox.getSelectedItem().toString();
		File outputFolder = new File(System.getProperty("user.home"), "Desktop" + File.separator + "Extracted_" + selectedType);
		// The CSV takes the folder's name: a folder named mails gives Desktop/Extracted_Email
		// Id/mails.csv under the home folder.
		String csv = new File(outputFolder, folder.getName() + ".csv").getPath();
		boolean emailIds = selectedType.equals("Email Id");
		if (emailIds)
		{
			outputFolder.mkdirs();
		}

		for (File file : emlFiles)
		{
			if (emailIds)
			{
				EmailExtractor.extractEmailIdsToCsv(file.getPath(), csv);
			}
			else
			{
				ExtractAttachment.getAllAttchment(file.getPath());
			}
		}
		lbl_progressreport.setText(emailIds ? "Done: " + count_destination + " rows written to " + csv
				: "Done: " + ExtractAttachment.extractedAttach + " attachments written to " + outputFolder);
	}
}
