package LorveNia;

/** An error in a parameter or value of a statement. */
public class ParameterException extends QueryException {
	public ParameterException(String message) {
		super(message);
	}

	/** Returns the exception with {0}, {1}, ... of the format filled in. */
	public static ParameterException create(String format, Object... args) {
		return new ParameterException(format(format, args));
	}
}
