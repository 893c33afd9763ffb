package LorveNia;

/**
 * Common interface for an object with a validity test and a readiness check.
 */
public interface Checkable {
	/** Test this object for validity. */
	public boolean isValid() throws Exception;

	/** Returns true if this object is ready for use. */
	public boolean isReady();
}
