/*
 * Creates certificate records for the enrolments highlighted in a parent list and prints the
 * remaining eligible ones with a chosen report. initialiseWithData stores the selection and counts
 * VET and non-VET enrolments into inherited counters. createCertificates then runs the work as a
 * foxtrot Job. The job sorts enrolments by the create_vet_certificates and print_non_vet options,
 * builds and commits the certificates in one dedicated context, prints the other list and reports
 * how many records were made.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.OutcomeStatus;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.PrintController;
import ish.oncourse.controller.ViewController;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cayenne.Persistent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EnrolmentCertificateCreationController extends CertificateCreationController {
    private static Logger logger = LogManager.getLogger();

    /**
     * Holds the list of enrolments to create certificates for.
     */
    private List<Enrolment> enrolments;

    public EnrolmentCertificateCreationController(ViewController parent) {
        super(parent);
    }

    /**
     * Always returns true; the counts cover every highlighted enrolment, including those later
     * skipped as neither successful nor queued.
     */
    @Override
    protected boolean initialiseWithData() {

        // get the highlighted records
        this.enrolments = ((ListController) getParentController()).highlightedRecords();
        // build some statistics
        for (Enrolment e : enrolments) {
            if (e.hasVETOutcomes()) {
                vetItemsCount++;
            } else {
                nonVetItemsCount++;
            }
        }
        return true;
    }

    @Override
    protected String messageReplacementToken() {
        return "enrolments";
    }

    /**
     * Creates certificates for the selected enrolments.
     */
    @Override
    protected void createCertificates() {
        createCertificates(enrolments);
    }

    /**
     * Method contains the functionality for creating and printing certificates.
     */
    private void createCertificates(final List<Enrolment> enrolmentList) {

        // The overlay may be null, so every use of it below is guarded.
        final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);
        /* add a thread to execute this and run the thread */
        Worker.post(new Job() {
            // foxtrot's Worker.post runs this job on a worker thread and returns once it has
            // finished.
            public Object run() {
                // initialise the progress bar component and set the text for the totality of the process
                if (progressBar != null) {
                    progressBar.display();
                    progressBar.setProgress(5, "Sorting selection ... ");
                }
                // first we filter the list to create only those certificates
                // actually wanted
                List<Enrolment> vet = new ArrayList<Enrolment>();
                List<Enrolment> nonVet = new ArrayList<Enrolment>();
                int certificatesCreated = 0;

                for (Enrolment e : enrolmentList) {
                    // if the QE is not successfull or is not queued then we just skip it
                    if (!e.isSuccessfullOrQueued())
                        continue;

                    // A VET enrolment goes to nonVet when create_vet_certificates is off and
                    // print_non_vet is on; with both off it is dropped.
                    if (e.hasVETOutcomes()
                            && (Boolean) thisController().getValueForKey("create_vet_certificates")) {
                        vet.add(e);
                    } else if ((Boolean) thisController().getValueForKey("print_non_vet")) {
                        nonVet.add(e);
                    }
                }

                if (progressBar != null) {
                    progressBar.setProgress(10, "Preparing for certificate creation ... ");
                }

                CayenneContext context = ContextManager.getNewDedicatedContext();

                try {
                for (int counter = 0; counter < vet.size(); counter++) {
                    if (progressBar != null) {
                        // The percentage divides by the whole selection: with 4 selected, 2 of
                        // them VET, counter 1 shows 25.
                        progressBar.setProgress((counter * 100) / enrolmentList.size(), "Creating certificates (" + counter + " of " + vet.size() + ") ");
                    }

                    Enrolment enrol = vet.get(counter);

                    // if the qualification is a qualification then the
                    // enrolment must supply sufficient results for a
                    // qualification
                    boolean isSufficientForQualfication = true;
                    // A single outcome outside STATUSES_VALID_FOR_CERTIFICATE marks the enrolment
                    // as insufficient.
                    for (Outcome o : enrol.getOutcomes()) {
                        if (!OutcomeStatus.STATUSES_VALID_FOR_CERTIFICATE.contains(o.getStatus())) {
                            isSufficientForQualfication = false;
                        }
                    }

                    boolean isQualification = enrol.getCourseClass().getCourse().getIsSufficientForQualification();

                    // Only courses flagged as sufficient for a qualification trigger the question;
                    // an answer of 2 skips the enrolment, and any other answer creates a
                    // certificate with isQualification false.
                    if (!isSufficientForQualfication && isQualification) {
                        int answer = getFrame().createModalDialog(
                                enrol.getStudent().getContact_2().getName(true)
                                        + " does not have sufficient successful outcomes for a qualification. "
                                        + "Would you like to create a Statement of Attainment instead?", "Yes", "No");

                        if (answer == 2) {
                            continue;
                        }
                        isQualification = false;
                    }

                    // Student, qualification and outcomes are brought into the dedicated context
                    // with localObject, so the new certificate links only objects of that context.
                    Certificate certificate = (Certificate) context.newObject(Certificate.class);
                    Student student = enrol.getStudent();certificate.setStudent((Student) context.localObject(student));
                    certificate.setQualification((Qualification) context.localObject(enrol.getCourseClass().getCourse().getQualification()));

                    certificate.setIsQualification(isQualification);

                    // move each outcome to my new context and attach them to the certificate
                    for (int j = 0; j < enrol.getOutcomes().size(); j++) {
                        certificate.addToOutcomes((Outcome) context.localObject((Persistent) enrol.getOutcomes().get(j)));
                    }

                    // Counts only certificates actually created; enrolments skipped by the dialog
                    // are excluded.
                    certificatesCreated++;
                }

                if (progressBar != null) {
                    progressBar.setProgress((vet.size() * 100) / enrolmentList.size(), "Saving certificates... ");
                }

                // One commit saves every certificate at once; a RuntimeException before or during
                // it disposes the overlay and is rethrown, so neither printing nor the summary
                // dialog runs.
                context.commitChanges();
                } catch (RuntimeException e) {
                    if (progressBar != null) {
                        progressBar.dispose();
                    }
                    throw e;
                }

                // print certificates
                if (progressBar != null) {
                    progressBar.setProgress((vet.size() * 100) / enrolmentList.size(), "Preparing to print certificates... ");
                }
                // The report template comes from the dialog's print_report value.
                Report reportTemplate = (Report) thisController().getValueForKey("print_report");

                if (progressBar != null) {
                    progressBar.dispose();
                }

                // A printing failure is logged and reported, and the summary dialog is still shown.
                if (nonVet.size() > 0) {
                    try {
                        PrintController.printRecords(reportTemplate, nonVet, Collections.emptyMap(), Collections.emptyMap(), progressBar, getFrame());
                    } catch (Exception e) {
                        logger.warn("encountered exception while printing certificates", e);
                        getFrame().createModalDialog("The certificates could not be printed: " + e.getMessage());
                    }
                }

                // The summary appears only when at least one certificate was created, even if
                // printing failed.
                if (certificatesCreated > 0) {
                    getFrame().createModalDialog(
                            certificatesCreated + " certificate records have been created. These can be printed from the certificate window. ");
                }

                return null;
            }
        });
    }
}
