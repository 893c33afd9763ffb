package LorveNia;

/** A reusable text buffer. */
public class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	public void clear() {
		this.text.setLength(0);
	}

	public void setText(String value) {
		this.text.setLength(0);
		if (value != null) {
			this.text.append(value);
		}
	}

	/** The text, "" after clear(). */
	public String getText() {
		return this.text.toString();
	}
}
