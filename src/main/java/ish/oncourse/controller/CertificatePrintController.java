/*
 * Adds a USI check to certificate printing. Before the print screen opens, and again when the
 * print_records option changes, it gathers the names of students on the certificates being printed
 * who have no USI, or whose USI is not verified. It then asks the user whether to print anyway.
 * The check runs only when the parent is a CertificateListController; otherwise printing continues
 * as in PrintController.
 */
package ish.oncourse.controller;

import ish.common.types.UsiStatus;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.controller.entity.CertificateListController;
import ish.view.components.CustomComponentInterface;

import org.apache.cayenne.PersistentObject;

public class CertificatePrintController extends PrintController {
	
	public CertificatePrintController(ViewController parent) {
		super(parent);
	}
	
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);
		
		// When print_records changes and any student fails the check, cancelPrint is called. The
		// print screen is shown again, without a second check, only when the dialog result allows
		// printing.
		if ("print_records".equals(source.getPropertyKey())) {
			String errorMessage = checkCertRecordsForValidUSI();
			if (errorMessage != null) {
				cancelPrint();		
				if (createModalDialogForCertsWithoutValidUSI(errorMessage)) {
					showPrintScreen(false);
				}
			}
		}
	}
	
	@Override
	public void showPrintScreen() {
		showPrintScreen(true);
	}
	
	public void showPrintScreen(boolean isCheckCertsForValidUSI) {
		// When the flag is false, no check and no dialog run. When it is true, a null message
		// shows no dialog and printing continues.
		if (isCheckCertsForValidUSI && !createModalDialogForCertsWithoutValidUSI(checkCertRecordsForValidUSI())) {
			return;
		}
		
		super.showPrintScreen();
	}
	
	private String checkCertRecordsForValidUSI() {
		if (getParentController() instanceof CertificateListController) {
			StringBuilder noUSI = new StringBuilder();
			StringBuilder notVerifiedUSI = new StringBuilder();
			
			// Names are deduplicated by searching for them as substrings of the joined text. A
			// name contained in an earlier one is therefore skipped: Ann after Annabel is not
			// added.
			for (PersistentObject object : getListToPrint()) {
				if (object instanceof Certificate) {
					Certificate cert = (Certificate) object;
					
					if (cert.getStudent().getUsi() == null) {
						if (!noUSI.toString().contains(cert.getStudent().getContact_2().getName(true))) {
							noUSI.append(noUSI.length() > 0 ? ", " : "").append(cert.getStudent().getContact_2().getName(true));
						}
					} else if (!UsiStatus.VERIFIED.equals(cert.getStudent().getUsiStatus()) &&
							!notVerifiedUSI.toString().contains(cert.getStudent().getContact_2().getName(true))) {
						// A student with a USI whose status is anything but UsiStatus.VERIFIED,
						// including a null status, goes into the second list.
						notVerifiedUSI.append(notVerifiedUSI.length() > 0 ? ", " : "").append(cert.getStudent().getContact_2().getName(true));
					}		
				}
			}
			
			if (noUSI.length() > 0 || notVerifiedUSI.length() > 0) {
				String message = null;
				
				if (noUSI.length() > 0) {
					message = String.format("%s does not have a USI on record. ", noUSI);
				}
				if (notVerifiedUSI.length() > 0) {
					// When both lists have names, the message becomes HTML with a line break
					// between the two sentences; when only one list has names, it stays plain
					// text.
					if (message == null) {
						message = String.format("%s does not have a verified USI on record.", notVerifiedUSI);
					} else {
						message = String.format("<html><p>%s<br>%s does not have a verified USI on record.</p></html>", message, notVerifiedUSI);
					}
				}
				
				return message;
			}
		}
		
		return null;
	}
	
	private boolean createModalDialogForCertsWithoutValidUSI(String message) {
		boolean isContinuePrint = true;
		
		if (message != null) {
			int modalDialog = getFrame().createModalDialog(message, "Print", "Cancel");
			
			// Only a dialog result of 2 stops printing; any other value lets printing continue.
			isContinuePrint = modalDialog != 2;
		}
		
		return isContinuePrint;
	}
}
