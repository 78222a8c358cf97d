/*
 * Builds the extraction panel: a folder picker, a choice between email ids and attachments, and an
 * optional attachment size filter. The choices live in public static fields, which the extraction
 * code and the tests read and write directly. The Extract button copies the folder into
 * main_multiplefile.filepath and then runs main_multiplefile.extractFolder on a new thread, away
 * from the Swing event thread.
 */
package email.code;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ExtractEmail extends JPanel 
{
	public static JComboBox<String> comboBox = new JComboBox<>(new String[] { "Email Id", "Attachment" });
	public static JCheckBox sizeFilterCheckBox = new JCheckBox("Filter attachments by size");
	public static JRadioButton uptoRadioBtn = new JRadioButton("Up to", true);
	public static JRadioButton moreThanRadio = new JRadioButton("More than");
	/**
	 * The group keeps the two radio buttons exclusive. The buttons are static and shared by every
	 * panel, so the static block adds them to the group once rather than once per panel.
	 */
	private static ButtonGroup sizeFilter = new ButtonGroup();
	/**
	 * Mirrors the spinner through its change listener; writing this field directly, as the tests
	 * do, does not move a spinner already on screen.
	 */
	public static int valueSpinner = 0;
	public static String sizeType = "KB";

	static
	{
		sizeFilter.add(uptoRadioBtn);
		sizeFilter.add(moreThanRadio);
	}

	public ExtractEmail()
	{
		super(new GridLayout(0, 1));
		JTextField folderField = new JTextField(30);
		JButton browse = new JButton("Browse");
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				folderField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});

		JSpinner spinner = new JSpinner(new SpinnerNumberModel(valueSpinner, 0, Integer.MAX_VALUE, 1));
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(6);
		spinner.addChangeListener(e -> valueSpinner = (Integer) spinner.getValue());
		JComboBox<String> sizeUnit = new JComboBox<>(new String[] { "KB", "MB" });
		// sizeType changes only when the unit box's selection changes, so its starting value has
		// to match the box's first item, KB.
		sizeUnit.addActionListener(e -> sizeType = sizeUnit.getSelectedItem().toString());

		JButton extract = new JButton("Extract");
		extract.addActionListener(e -> {
			main_multiplefile.filepath = folderField.getText();
			new Thread(main_multiplefile::extractFolder).start();
		});

		add(row(new JLabel("Folder of .eml files:"), folderField, browse));
		add(row(new JLabel("Extract:"), comboBox));
		add(row(sizeFilterCheckBox, uptoRadioBtn, moreThanRadio, spinner, sizeUnit));
		add(row(extract));
		// The progress label is one static component, and Swing moves a component to its newest
		// parent, so a second panel would take the label from this one.
		add(row(main_multiplefile.lbl_progressreport));
	}

	private static JPanel row(Component... components)
	{
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : components)
		{
			row.add(component);
		}
		return row;
	}
}
