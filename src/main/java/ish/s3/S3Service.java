package ish.s3;

import ish.common.types.AttachmentInfoVisibility;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.jets3t.service.S3ServiceException;
import org.jets3t.service.ServiceException;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.model.StorageObject;
import org.jets3t.service.multi.StorageServiceEventAdaptor;
import org.jets3t.service.multi.StorageServiceEventListener;
import org.jets3t.service.multi.ThreadedStorageService;
import org.jets3t.service.multi.event.CreateObjectsEvent;
import org.jets3t.service.multi.event.ServiceEvent;
import org.jets3t.service.security.AWSCredentials;

/**
 * Keeps document files in an S3 bucket with versioning. Each document is one object, keyed by a
 * UUID; each upload makes a new version of it. Public and link documents can be read by anyone
 * who has the address; the others only through addresses signed for a limited time.
 */
public class S3Service {

	private final RestS3Service service;
	private final String bucketName;

	/**
	 * The key of the stored object and the version an upload made.
	 */
	public static class UploadResult {
		private final String uuid;
		private final String versionId;

		public UploadResult(String uuid, String versionId) {
			this.uuid = uuid;
			this.versionId = versionId;
		}

		public String getUuid() {
			return uuid;
		}

		public String getVersionId() {
			return versionId;
		}
	}

	public S3Service(String accessId, String accessKey, String bucketName) {
		this.service = new RestS3Service(new AWSCredentials(accessId, accessKey));
		this.bucketName = bucketName;
	}

	/**
	 * Stores a file as a new object, reporting progress to the listener.
	 */
	public UploadResult putFile(File file, String fileName, AttachmentInfoVisibility visibility, StorageServiceEventListener listener)
			throws ServiceException, IOException {
		return upload(UUID.randomUUID().toString(), fileName, file, visibility, listener);
	}

	/**
	 * Stores a file as a new version of the object with the given key.
	 */
	public UploadResult replaceFile(String uuid, String fileName, File file, AttachmentInfoVisibility visibility,
			StorageServiceEventListener listener) throws ServiceException, IOException {
		return upload(uuid, fileName, file, visibility, listener);
	}

	private UploadResult upload(String uuid, String fileName, File file, AttachmentInfoVisibility visibility,
			final StorageServiceEventListener listener) throws ServiceException, IOException {
		S3Object object;
		try {
			object = new S3Object(file);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		object.setKey(uuid);
		object.setContentDisposition("attachment; filename=\"" + fileName.replace("\"", "") + "\"");
		object.setAcl(aclFor(visibility));

		final List<StorageObject> created = Collections.synchronizedList(new ArrayList<>());
		final AtomicReference<Throwable> failure = new AtomicReference<>();
		StorageServiceEventListener recorder = new StorageServiceEventAdaptor() {
			@Override
			public void event(CreateObjectsEvent event) {
				if (event.getEventCode() == ServiceEvent.EVENT_IN_PROGRESS) {
					for (StorageObject o : event.getCreatedObjects()) {
						created.add(o);
					}
				} else if (event.getEventCode() == ServiceEvent.EVENT_ERROR) {
					failure.set(event.getErrorCause());
				}
				if (listener != null) {
					listener.event(event);
				}
			}
		};
		ThreadedStorageService threaded = new ThreadedStorageService(service, recorder);
		boolean done = threaded.putObjects(bucketName, new StorageObject[] { object });
		Throwable cause = failure.get();
		if (cause != null) {
			throw cause instanceof ServiceException ? (ServiceException) cause : new ServiceException(cause);
		}
		if (!done || created.isEmpty()) {
			throw new ServiceException("The upload of " + fileName + " did not complete.");
		}
		StorageObject stored = created.get(0);
		String versionId = stored instanceof S3Object ? ((S3Object) stored).getVersionId() : null;
		if (versionId == null) {
			versionId = ((S3Object) service.getObjectDetails(bucketName, uuid)).getVersionId();
		}
		return new UploadResult(uuid, versionId);
	}

	/**
	 * The address of the current version, valid for timeout milliseconds unless the document is
	 * public or by link.
	 */
	public String getFileUrl(String uuid, AttachmentInfoVisibility visibility, Long timeout) throws MalformedURLException {
		return getFileUrl(uuid, visibility, null, timeout);
	}

	/**
	 * The address of a version (the current one if versionId is null).
	 */
	public String getFileUrl(String uuid, AttachmentInfoVisibility visibility, String versionId, Long timeout) throws MalformedURLException {
		String url;
		if (isPublic(visibility)) {
			url = "https://" + bucketName + ".s3.amazonaws.com/" + uuid + (versionId == null ? "" : "?versionId=" + versionId);
		} else {
			long expires = (new Date().getTime() + (timeout == null ? 0L : timeout)) / 1000;
			url = service.createSignedUrl("GET", bucketName, uuid, versionId == null ? null : "versionId=" + versionId, null, expires);
		}
		return new URL(url).toString();
	}

	/**
	 * Applies the visibility to each listed version of the object.
	 */
	public void changeVisibility(String uuid, List<String> versionIds, AttachmentInfoVisibility visibility) throws ServiceException {
		AccessControlList acl = aclFor(visibility);
		for (String versionId : versionIds) {
			service.putVersionedObjectAcl(versionId, bucketName, uuid, acl);
		}
	}

	public void removeVersionOfFile(String uuid, String versionId) throws S3ServiceException {
		service.deleteVersionedObject(versionId, bucketName, uuid);
	}

	private static boolean isPublic(AttachmentInfoVisibility visibility) {
		return AttachmentInfoVisibility.PUBLIC.equals(visibility) || AttachmentInfoVisibility.LINK.equals(visibility);
	}

	private static AccessControlList aclFor(AttachmentInfoVisibility visibility) {
		return isPublic(visibility) ? AccessControlList.REST_CANNED_PUBLIC_READ : AccessControlList.REST_CANNED_PRIVATE;
	}
}
