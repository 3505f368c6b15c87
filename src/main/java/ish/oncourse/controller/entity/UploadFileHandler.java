/*
 * Runs one file upload to S3 on a fixed pool of three threads and reports its progress and outcome
 * to a FileUploadController on the Swing event thread. put submits the upload task and a monitor
 * task; once the S3 listener reports its start event, the upload task also submits a progress
 * poller. The poller reads bytes sent through the ThreadWatcher captured from that event until the
 * shared future is done. The monitor waits on the same future, then either writes the returned
 * UUID and version id onto the DocumentVersion and triggers validation, or shows an error dialog.
 * It then shuts the pool down.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AttachmentInfoVisibility;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.controller.attachment.FileUploadController;
import ish.s3.S3Service;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jets3t.service.multi.StorageServiceEventAdaptor;
import org.jets3t.service.multi.StorageServiceEventListener;
import org.jets3t.service.multi.ThreadWatcher;
import org.jets3t.service.multi.event.CreateObjectsEvent;

public class UploadFileHandler {
	
	private static final Logger logger = LogManager.getLogger();
	
	private ExecutorService executorService;
	private FileUploadController controller;
	private DocumentVersion version;
	// the asynchronous task
	private Future<S3Service.UploadResult> future;
	
	/**
	 * Null until the upload's start event arrives. It is written on an upload thread and read by
	 * the progress poller, on the event thread, and by interaptUploading.
	 */
	private ThreadWatcher watcher;
	
	private S3Service s3Service;
	
	/**
	 * Passes null for controller and version, which the upload task and the UI callbacks
	 * dereference.
	 */
	public UploadFileHandler(S3Service s3Service) {
		this(s3Service, null, null);
	}

	/**
	 * One upload uses exactly three tasks (upload, completion monitor, progress poller), and each
	 * one blocks for the length of the upload, so all three need their own thread.
	 */
	public UploadFileHandler(S3Service s3Service, FileUploadController<?> controller, DocumentVersion version) {
		// no more than 3 threads to parallel the uploading process
		this.executorService = Executors.newFixedThreadPool(3);
		this.s3Service = s3Service;
		this.controller = controller;
		this.version = version;
	}

	public void put(File fileToUpload) {

		if (fileToUpload == null) {
			throw new IllegalArgumentException("fileToUpload is null");
		}

		// define a callable that will execute the upload
		Callable<S3Service.UploadResult> callable = createUploadCallable(fileToUpload);

		// start the upload
		this.future = executorService.submit(callable);

		// start a monitoring thread that "logs" the upload completion
		Runnable runnable = createMonitor();

		// The monitor reads the future field when it runs, so it is submitted only after that
		// field has been assigned.
		executorService.submit(runnable);
	}

	private Runnable createMonitor() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks until putFile or replaceFile returns; any exception they throw
					// arrives here wrapped in an ExecutionException.
					S3Service.UploadResult parameters = future.get();

					fillResults(parameters);

				} catch (InterruptedException e) {
					// Restores the interrupt flag. In this case neither results nor an error
					// dialog are produced.
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					handleUnexpectedException(e);
				} finally {
					// the upload has ended, so let the pool threads finish
					executorService.shutdown();
				}
			}
		};
	}

	/**
	 * Handle any unexpected exceptions thrown during S3 object upload.
	 * 
	 * @param e
	 */
	private void handleUnexpectedException(Throwable e) {
		// The error is logged on the pool thread. The dialog and dispose touch Swing, so they are
		// posted to the event thread.
		logger.catching(e);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Calling shutdown again after the monitor's own shutdown has no further effect.
				executorService.shutdown();
				controller.getFrame().createModalDialog("A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
				controller.dispose();
			}
		};

		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * The returned task runs on a pool thread and does the upload synchronously. The listener it
	 * passes to S3Service starts progress polling only once the start event arrives.
	 */
	private Callable<S3Service.UploadResult> createUploadCallable(final File fileToUpload) {
		return new Callable<S3Service.UploadResult>() {
			public S3Service.UploadResult call() throws Exception {
				// start a monitoring thread that "logs" the progress
				// uploading the file is executed in this thread
				Runnable progressMonitor = new Runnable() {
					@Override
					public void run() {
						// running while the future is not done 
						while (!future.isDone()) {
							changeProgress();

							try {
								// Polls once per second, so the controller gets about one progress
								// update per second of upload time.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								logger.catching(e);
								// On interrupt the loop stops polling, but the final update after
								// the loop still runs.
								break;
							}
						}
						
						// last change
						changeProgress();
					}

					// watcher is read when the posted runnable executes on the event thread, not
					// when it is queued.
					private void changeProgress() {
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								controller.progressChanged(watcher.getBytesTransferred());							
							}
							
						});
					}
				};

				StorageServiceEventListener listener = new StorageServiceEventAdaptor() {
					@Override
					public void event(CreateObjectsEvent event) {
						int eventCode = event.getEventCode();
						
						// event code 1 starts the progress monitoring
						if (1 == eventCode) {
							// Storing the watcher here is what enables both progress reads and
							// interaptUploading. With no start event, no polling happens at all.
							watcher = event.getThreadWatcher();
							executorService.submit(progressMonitor);
						}
					}
				};

				S3Service.UploadResult params;
				String fileName = version.getFileName();
				AttachmentInfoVisibility webVisibility = version.getDocument().getWebVisibility();

				// A document with no file UUID gets a new S3 object. One that already has a UUID
				// has its file replaced under that same UUID.
				if (version.getDocument().getFileUUID() == null) {
					params = s3Service.putFile(fileToUpload, fileName, webVisibility, listener);
				} else {
					params = s3Service.replaceFile(version.getDocument().getFileUUID(), fileName, fileToUpload,	webVisibility, listener);
				}

				return params;
			}
		};
	}
	
	/**
	 * Posted to the event thread because it changes Cayenne objects and calls back into the
	 * controller.
	 */
	private void fillResults(S3Service.UploadResult result) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// With no document, nothing is written and validation is not rerun.
				if (version.getDocument() != null) {
					version.getDocument().setFileUUID(result.getUuid());
					version.setVersionId(result.getVersionId());
					
					controller.processValidation();
				}
			}
		};
		
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * For UI control
	 */
	public boolean isDone() {
		// A null future counts as done, so UI checks pass when no upload was ever started.
		return this.future == null || this.future.isDone();
	}

	/**
	 * Blocks while an upload is still running. Returns null if none was started, and rethrows an
	 * upload failure as ExecutionException.
	 */
	public S3Service.UploadResult getResults() throws ExecutionException, InterruptedException {
		if (future != null) {
			return future.get();
		} else {
			return null;
		}
	}
	
	/**
	 * Only asks the watcher to cancel and returns at once. It does nothing if the start event has
	 * not arrived yet.
	 */
	public void interaptUploading() {
		
		if (watcher != null) {
			watcher.cancelTask();
		}
	}
}
