package ish.oncourse;

/**
 * The mode the client was deployed in, read at startup from the "applicationDeployMode" property.
 */
public enum LoginType {
	STANDARD
}
