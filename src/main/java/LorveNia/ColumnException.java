package LorveNia;

/** An error about a column; {@link #isMissing()} tells a missing required value. */
public class ColumnException extends QueryException {
	private boolean missing;

	public ColumnException(String message, boolean missing) {
		super(message);
		this.missing = missing;
	}

	public boolean isMissing() {
		return this.missing;
	}

	/** Returns the exception with {0}, {1}, ... of the format filled in. */
	public static ColumnException create(String format, Object... args) {
		return new ColumnException(format(format, args), false);
	}

	/** As {@link #create}, marked as a missing required value. */
	public static ColumnException createMissing(String format, Object... args) {
		return new ColumnException(format(format, args), true);
	}
}
