/*
 * Keeps the latest tokens a parser has seen, such as keywords, identifiers, operators and values,
 * in reusable text buffers, along with flags and counters for quoting, escaping, call state,
 * position, mark and nesting depth. The constructor builds every buffer once and then calls reset,
 * so one instance can be cleared and reused without new allocation. Only four buffers have public
 * setters; the rest are exposed through getters or not at all.
 */
package LorveNia;

public class ParserState implements Cloneable {
	private TextBuffer lastKeyword;
	private TextBuffer lastFunction;
	private boolean inCall;
	private TextBuffer lastOperator;
	private TextBuffer lastIdentifier;
	private TextBuffer lastPrefix;
	private TextBuffer lastSeparator;
	private TextBuffer lastQuote;
	private TextBuffer lastValue;
	private long lastPosition;
	private TextBuffer lastAlias;
	private TextBuffer lastSchema;
	private TextBuffer lastTable;
	private TextBuffer lastColumn;
	private boolean escaped;
	private boolean quoted;
	private int lastState;
	private int lastCharClass;
	private TextBuffer lastParam;
	private TextBuffer lastTerm;
	private long lastMark;
	private TextBuffer lastName;
	private boolean pending;
	private TextBuffer lastTail;
	private int depth;
	private TextBuffer lastSuffix;

	/**
	 * Construct the buffers and reset the state.
	 */
	public ParserState() {
		lastKeyword = new TextBuffer();
		lastFunction = new TextBuffer();
		lastOperator = new TextBuffer();
		lastIdentifier = new TextBuffer();
		lastPrefix = new TextBuffer();
		lastSeparator = new TextBuffer();
		lastQuote = new TextBuffer();
		lastValue = new TextBuffer();
		lastAlias = new TextBuffer();
		lastSchema = new TextBuffer();
		lastTable = new TextBuffer();
		lastColumn = new TextBuffer();
		lastParam = new TextBuffer();
		lastTerm = new TextBuffer();
		lastName = new TextBuffer();
		lastTail = new TextBuffer();
		lastSuffix = new TextBuffer();
		// This must run after every buffer is created, since reset calls clear on each buffer and
		// would hit a null field if it ran earlier.
		reset();
	}

	/** Reset the fields and all buffers except the suffix buffer to their initial state. */
	public void reset() {
		inCall = false;
		lastPosition = 0L;
		escaped = false;
		quoted = false;
		lastState = 0;
		lastCharClass = -1;
		lastMark = -1L;
		pending = false;
		depth = 0;
		lastKeyword.clear();
		lastFunction.clear();
		lastOperator.clear();
		lastIdentifier.clear();
		lastPrefix.clear();
		lastSeparator.clear();
		lastQuote.clear();
		lastValue.clear();
		lastAlias.clear();
		lastSchema.clear();
		lastTable.clear();
		lastColumn.clear();
		lastParam.clear();
		lastTerm.clear();
		lastName.clear();
		lastTail.clear();
	}

	public String getLastKeyword() {
		return lastKeyword.getText();
	}

	public String getLastFunction() {
		return lastFunction.getText();
	}

	public boolean isInCall() {
		return inCall;
	}

	public String getLastOperator() {
		return lastOperator.getText();
	}

	public String getLastIdentifier() {
		return lastIdentifier.getText();
	}

	/**
	 * The text is written into the existing buffer instead of replacing the buffer, so any clone
	 * that shares this buffer sees the new value too.
	 */
	public void setLastIdentifier(String value) {
		lastIdentifier.setText(value);
	}

	public String getLastValue() {
		return lastValue.getText();
	}

	public void setLastValue(String value) {
		lastValue.setText(value);
	}

	public int getLastCharClass() {
		return lastCharClass;
	}

	public String getLastTail() {
		return lastTail.getText();
	}

	public String getLastSuffix() {
		return lastSuffix.getText();
	}

	@Override
	public Object clone() throws java.lang.CloneNotSupportedException {
		// Object.clone copies the field values, so primitive flags and counters become
		// independent, but the clone shares every TextBuffer with the original; a setter or reset
		// on either one changes the text both see.
		return super.clone();
	}
}
