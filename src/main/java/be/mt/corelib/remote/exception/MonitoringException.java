package be.mt.corelib.remote.exception;

/**
 * Not an error: carries a snapshot of call monitoring data so it can be reported through the crash
 * reporter.
 */
public class MonitoringException extends Exception {

	private static final long serialVersionUID = 1L;

	public MonitoringException(String data) {
		super(data);
	}
}
