package ish.oncourse.util.export;

import ish.export.AvetmissExportRequest;
import ish.export.AvetmissExportResult;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.controller.ViewController;
import ish.view.components.ProgressComponent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import foxtrot.Job;
import foxtrot.Worker;

/**
 * Base of the AVETMISS and VET FEE HELP export controllers: the subclass builds the request and
 * sets {@link #destinationPath}; {@link #doExport(AvetmissExportRequest)} sends it to the server
 * and writes the files it returns into a new folder under that path.
 */
public abstract class AvetmissController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * The folder chosen for the export; the files go into a new folder inside it.
	 */
	protected String destinationPath;

	private String exportType = "AVETMISS";

	public AvetmissController() {
		super();
	}

	public AvetmissController(ViewController parent, boolean isModal, CayenneContext context) {
		super(parent, isModal, context);
	}

	/**
	 * @param exportType the name of the export, used in the folder name and the messages
	 */
	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public String getExportType() {
		return exportType;
	}

	/**
	 * Sends the request to the server and writes each returned file into a folder named after the
	 * export type and the time, under {@link #destinationPath}. The user is told where the files
	 * went or what went wrong; on success the controller is disposed.
	 */
	protected void doExport(final AvetmissExportRequest request) {
		final ProgressComponent progress = getFrame() != null ? ProgressComponent.createProgressSheet(getFrame(), false) : null;
		if (progress != null) {
			progress.display();
			progress.setProgress(10, "Exporting " + exportType + " data");
		}
		Object outcome = Worker.post(new Job() {
			@Override
			public Object run() {
				try {
					AvetmissExportResult result = ContextManager.getServerSecureProxy().exportAvetmiss(request);
					if (result == null) {
						return "The server returned no export.";
					}
					if (result.getError() != null) {
						return result.getError();
					}
					return writeFiles(result.getFiles());
				} catch (Exception e) {
					logger.error("{} export failed", exportType, e);
					return e;
				}
			}
		});
		if (progress != null) {
			progress.dispose();
		}
		if (outcome instanceof File) {
			showMessage(exportType + " export complete. The files were saved in " + ((File) outcome).getAbsolutePath() + ".");
			dispose();
		} else if (outcome instanceof IOException) {
			showMessage("The " + exportType + " export files could not be written: " + ((IOException) outcome).getMessage());
		} else if (outcome instanceof Exception) {
			showMessage("There was a problem generating the " + exportType + " export. Please check the server log for more detail.");
		} else {
			showMessage("The " + exportType + " export failed: " + outcome);
		}
	}

	/**
	 * @return the folder the files were written into
	 */
	private File writeFiles(Map<String, byte[]> files) throws IOException {
		String base = destinationPath == null || destinationPath.isEmpty() ? new File("").getAbsolutePath() : destinationPath;
		String name = exportType.replaceAll("[^A-Za-z0-9]+", "_") + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File folder = new File(base, name);
		for (int i = 2; folder.exists(); i++) {
			folder = new File(base, name + "_" + i);
		}
		FileUtils.forceMkdir(folder);
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			FileUtils.writeByteArrayToFile(new File(folder, new File(file.getKey()).getName()), file.getValue());
		}
		return folder;
	}

	private void showMessage(String message) {
		if (getFrame() != null) {
			getFrame().createModalDialog(message);
		} else if (getParentController() != null && getParentController().getFrame() != null) {
			getParentController().getFrame().createModalDialog(message);
		} else {
			JOptionPane.showMessageDialog(null, message, exportType, JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
