package LorveNia;

/** The kind of a clause part. */
public enum ClausePartType {
	SubSelect, Limit, Offset, Filter
}
