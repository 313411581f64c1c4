package be.mt.corelib.doctor;

/**
 * Thrown by a doctor test to mark it as failed.
 */
public class DoctorException extends Exception {

	private static final long serialVersionUID = 1L;

	public DoctorException() {
	}
}
