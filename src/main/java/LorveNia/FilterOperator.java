package LorveNia;

/** The operators of a filter. */
public enum FilterOperator {
	EQUAL, IN, IS
}
