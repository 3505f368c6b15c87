/*
 * Runs a VET Fee Help export on the records highlighted in the parent list, straight from its
 * constructor, and then closes itself. The constructor initialises through the base class, sets
 * the export type, runs the export and disposes. runExport checks the licence preference first. It
 * then builds an AvetmissExportRequest whose type depends on the highlighted records, picks a
 * destination directory and hands the request to doExport.
 */
package ish.oncourse.util.export.vetfeehelp;

import ish.export.AvetmissExportRequest;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.util.export.AvetmissController;

import java.io.File;

public class VetFeeHelpController extends AvetmissController {
    
    public VetFeeHelpController(ViewController parent) {
        super(parent, true, parent.getContext());
        super.init();
        setExportType("VET FEE HELP");
        // runExport runs synchronously inside the constructor, so the controller is disposed as
        // soon as it returns, including after a failed licence check.
        runExport();
        dispose();
    }

    @Override
    public void setFrameTitle(ViewController controller) {}

    @Override
    public String getPreferenceIdentifier() {
        return null;
    }
    
    public void runExport() {
        if (!PreferenceController.getController().getLicenseFeeHelpExport()) {
            getParentController().getFrame().createModalDialog("Your license does not allow you to export VET Fee Help data. Contact Acme to upgrade.");
            dispose();
            return;
        }

        AvetmissExportRequest request = new AvetmissExportRequest();
        request.setVersion(AvetmissExportRequest.AvetmissVersion.VET_FEE_HELP);

        // Only the first highlighted record decides the type for the whole selection: a
        // CourseClass gives a class export and anything else an enrolment export. The parent must
        // be a ListController with at least one highlighted record, because next() on an empty
        // iterator throws.
        if (((ListController) getParentController()).highlightedRecords().iterator().next() instanceof CourseClass) {
            request.setType(AvetmissExportRequest.AvetmissExportType.CLASS);
        }
        else {
            request.setType(AvetmissExportRequest.AvetmissExportType.ENROLMENT);
        }
        
        request.setRecords(((ListController) getParentController()).highlightedRecords());
        
        if (PreferenceController.getController().getAvetmissExportPath() != null) {
            destinationPath = PreferenceController.getController().getAvetmissExportPath().getAbsolutePath();
        } else {
            // With no configured export path, the absolute path of an empty-named File resolves to
            // the process's current working directory.
            destinationPath = new File("").getAbsolutePath();
        }

        doExport(request);
    }
}
