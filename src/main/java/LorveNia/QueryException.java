package LorveNia;

/** An error in building or running a statement. */
public class QueryException extends Exception {
	public QueryException(String message) {
		super(message);
	}

	/** Fills {0}, {1}, ... of the format with the arguments. */
	protected static String format(String format, Object... args) {
		for (int i = 0; i < args.length; i++) {
			format = format.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return format;
	}
}
