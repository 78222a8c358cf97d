/*
 * Opens the main window around the extraction panel and turns message subjects into display names.
 */
package email.code;

import com.aspose.email.MailMessage;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Main_Frame extends JFrame 
{
	public Main_Frame()
	{
		super(All_Data.messageboxtitle);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		add(new ExtractEmail());
		pack();
		setLocationRelativeTo(null);
	}

	public static void main(String[] args)
	{
		// The window is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(() -> new Main_Frame().setVisible(true));
	}

	/**
	 * The name by which progress shows a message: its subject without the characters that a file
	 * name can't hold, or the file's name where that leaves nothing.
	 */
	static String namingconventionmail(MailMessage message, File file)
	{
		// For example, "Re: a/b?" becomes "Re ab", and a subject of "??" falls back to the file's
		// name.
		String name = message.getSubject().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
		return name.isEmpty() ? file.getName() : name;
	}
}
