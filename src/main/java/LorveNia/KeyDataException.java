package LorveNia;

/** An error in key data, with an error code where one is given. */
public class KeyDataException extends RuntimeException {
	private int code;

	public KeyDataException(String message) {
		super(message);
	}

	public KeyDataException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
