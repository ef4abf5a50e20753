package UI;

import Cvt.Box.BoxPanel;

import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;

import Services.DataReadService;

import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Content of the data set dialog: the user names the file, which is read when OK is pressed.
 */
@SuppressWarnings("serial")
public class PanelEditDataSet extends BoxPanel {

	public DataSet dataSet;
	public DataSetResult dataSetResult;

	private final JTextField fileField = new JTextField(30);

	public PanelEditDataSet() {
		final JButton browse = new JButton("...");
		browse.addActionListener(e -> {
			final JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(ResXls.getString(ResXls.DATASET_FILE_CHOOSER));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				fileField.setText(chooser.getSelectedFile().getPath());
		});
		add(fileField);
		add(browse);
	}

	/**
	 * Reads the file; the dialog stays open when the field is empty, the file can't be read or a
	 * SEVERE message was collected.
	 */
	@Override
	public boolean validateBox() {
		if (fileField.getText().isBlank()) {
			CvtOptionPane.showErrorDialog(SwingUtilities.getWindowAncestor(this),
					ResXls.getString(ResXls.FIELD_IS_REQUIRED));
			return false;
		}
		final GRIFMessages msgs = new GRIFMessages();
		try {
			dataSetResult = new DataReadService().read(new File(fileField.getText()), dataSet, msgs);
		} catch (IOException ex) {
			CvtOptionPane.showErrorDialog(SwingUtilities.getWindowAncestor(this), ex.getMessage());
			return false;
		}
		if (msgs.isEmpty())
			return true;
		CvtOptionPane.showErrorDialog(SwingUtilities.getWindowAncestor(this),
				msgs.stream().map(m -> m.getLevel() + ": " + m.getMessage()).collect(Collectors.joining("\n")));
		return msgs.stream().map(DefaultGRIFMessage::getLevel).noneMatch(Level.SEVERE::equals);
	}
}
