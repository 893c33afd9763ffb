package LorveNia;

/** A part of a clause that the caller applies itself, such as a LIMIT or a sub-select. */
public class ClausePart {
	public Object expression;
	public ClausePartType type;

	public ClausePart(Object expression, ClausePartType type) {
		this.expression = expression;
		this.type = type;
	}
}
