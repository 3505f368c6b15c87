/*
 * Creates certificate records for the highlighted classes and prints the remaining ones, as the
 * class-based form of CertificateCreationController. initialiseWithData sorts the classes into the
 * inherited VET and non-VET counters by whether they have modules. createCertificates then does
 * the work in a foxtrot job so the GUI keeps repainting. Classes with modules, when
 * create_vet_certificates is set, get one Certificate per enrolment with at least one valid
 * outcome, built in a dedicated context and committed together. Other classes, when print_non_vet
 * is set, have their enrolments printed with the chosen report, and modal dialogs report the
 * outcome.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.OutcomeStatus;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Report;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.PrintController;
import ish.print.transformations.PrintTransformation;
import ish.oncourse.controller.ViewController;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClassCertificateCreationController extends CertificateCreationController {

    private static Logger logger = LogManager.getLogger();
    
    /**
     * The highlighted classes captured at initialisation; the same list is processed by
     * createCertificates.
     */
    private List<CourseClass> classes;
    
    public ClassCertificateCreationController (ViewController parent) {
        super(parent);
    }
    
    @Override
    protected boolean initialiseWithData() {
        
        // Assumes a ListController parent whose highlighted records are classes.
        classes = ((ListController) getParentController()).highlightedRecords();
        
        for (CourseClass cc : classes) {
            // Module presence alone decides which counter grows, before any dialog option is read.
            if (cc.hasModules()) {
                vetItemsCount++;
            } else {
                nonVetItemsCount++;
            }
        }
        
        return true;
    }
    
    @Override
    protected String messageReplacementToken() {
        // Supplied to the base class as the replacement token for its messages.
        return "classes";
    }
    
    @Override
    protected void createCertificates() {
        createCertificates(classes);
    }
    
    /**
     * Worker.post blocks the caller until run returns while still dispatching GUI events, so the
     * messages below appear before this method returns.
     */
    protected void createCertificates(final List<CourseClass> classes) {
        
        // set-up progress indicator
        final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);

        // create a separate thread for creating certificates -- to keep the GUI responsive
        // also need to make sure that exceptions are caught and dealt with in the separate thread
        Worker.post(new Job() {
            public Object run() {
                List<Enrolment> enrolments = new ArrayList<>();
                
                // Counts enrolments that received a certificate; the final messages depend on it.
                int coutEnrolmentInVet = 0;
                
                // summarize
                if (progressBar != null) {
                    progressBar.display();
                    progressBar.setProgress(5, "Sorting selection ... ");
                }
                List<CourseClass> vet = new ArrayList<>();
                List<CourseClass> nonVet = new ArrayList<>();
                for (CourseClass cc : classes) {
                    // A class with modules falls to the non-VET branch when VET creation is off,
                    // and is then printed only if print_non_vet is set.
                    if (cc.hasModules() && (Boolean) thisController().getValueForKey("create_vet_certificates")) {
                        vet.add(cc);
                    } else {
                        if ((Boolean) thisController().getValueForKey("print_non_vet")) {
                            nonVet.add(cc);
                        }
                    }
                }
                
                if (progressBar != null) {
                    progressBar.setProgress(10, "Preparing for certificate creation ... ");
                }
                // A fresh context keeps the new certificates apart from the dialog's context;
                // enrolments are copied into it with localObject before certificates refer to
                // them.
                final CayenneContext context = ContextManager.getNewDedicatedContext();

                try {
                for (int counter = 0; counter < vet.size(); counter++) {
                    
                    // periodically update the progress bar
                    if (progressBar != null) {
                        // Example: with 4 highlighted classes, counter 2 shows 50 percent.
                        progressBar.setProgress(counter * 100 / classes.size(), String.format(
                            "Creating certificates (%d of %d) ", counter, vet.size()));
                    }

                    CourseClass cclass = vet.get(counter);

                    List<Enrolment> validEnrolments = cclass.getSuccessAndQueuedEnrolments();
                    for (Enrolment validEnrolment : validEnrolments) {
                        
                        Enrolment enrolment = (Enrolment) context.localObject(validEnrolment);

                        boolean isSufficientForQualfication = true;
                        int badOutcomeCount = 0;
 
                        // Example: statuses valid and invalid give badOutcomeCount 1 of 2, so a
                        // certificate is made but not as a full qualification; all invalid, or no
                        // outcomes at all (0 of 0), makes none.
                        for (Outcome o : enrolment.getOutcomes()) {
                            
                            // any outcome not given a valid status for a certificate means the certificate is not a full qualification
                            if (!OutcomeStatus.STATUSES_VALID_FOR_CERTIFICATE.contains(o.getStatus())) {
                                isSufficientForQualfication = false;
                                badOutcomeCount++;
                            }
                        }
                        
                        // create nothing if there is no suitable outcome
                        if (badOutcomeCount == enrolment.getOutcomes().size()) {
                            // do not create anything
                        } else {
                            ++coutEnrolmentInVet;
                            
                            Course course = enrolment.getCourseClass().getCourse();
                            Certificate certificate = context.newObject(Certificate.class);
                            certificate.setStudent(enrolment.getStudent());
                            certificate.setQualification(course.getQualification());
                            // A full qualification requires both a course sufficient for it and
                            // every outcome in a valid status.
                            certificate.setIsQualification(course.getIsSufficientForQualification() && isSufficientForQualfication);
                            // Every outcome is attached, including those whose status is not
                            // valid.
                            for (int j = 0; j < enrolment.getOutcomes().size(); j++) {
                                certificate.addToOutcomes(enrolment.getOutcomes().get(j));
                            }
                        }
                    }
                }
                
                if (progressBar != null) {
                    progressBar.setProgress((vet.size()) * 100 / classes.size(), "Saving certificates... ");
                }
                // All certificates are saved in one commit; a runtime failure disposes the overlay
                // and rethrows, so no printing or messages follow.
                context.commitChanges();
                } catch (RuntimeException e) {
                    if (progressBar != null) {
                        progressBar.dispose();
                    }
                    throw e;
                }
                
                // and now for non-vet courses
                
                if (progressBar != null) {
                    progressBar.setProgress((vet.size()) * 100 / classes.size(), "Preparing to print non-vet certificates... ");
                }
                // With no report chosen, non-VET enrolments are not collected, so nothing is
                // printed.
                Report reportTemplate = (Report) thisController().getValueForKey("print_report");
                if (reportTemplate != null) {
                    for (CourseClass cc : nonVet) {
                        enrolments.addAll(cc.getSuccessAndQueuedEnrolments());
                    }
                }
                
                if (progressBar != null) {
                    progressBar.dispose();
                }
                
                try {
                    // When nothing is printed and no certificate was made, the user is told the
                    // class has no enrolments.
                    if (enrolments.size() > 0) {
                        PrintController.printRecords(reportTemplate, enrolments, 
                                Collections.<String, Object>emptyMap(), Collections.<String, PrintTransformation>emptyMap(), 
                                progressBar, getFrame());
                    } else {
                    	if(coutEnrolmentInVet==0) {
                    		getFrame().createModalDialog("There are no enrolments in this class.");
                    	}
                    }
                    
                    if (coutEnrolmentInVet > 0) {
                        getFrame().createModalDialog(String.format("%d certificate records have been created. These can be printed from the certificate window.", coutEnrolmentInVet));
                    }
                    
                } catch (Exception e) {
                    // Printing failures are logged and shown, and the created count is still
                    // reported because those records were already committed.
                    logger.warn("encountered exception while printing certificates", e);
                    getFrame().createModalDialog("The certificates could not be printed: " + e.getMessage());
                    if (coutEnrolmentInVet > 0) {
                        getFrame().createModalDialog(String.format("%d certificate records have been created. These can be printed from the certificate window.", coutEnrolmentInVet));
                    }
                }
                
                
                return null;
            }
        });
    }
  
}
