package LorveNia;

/** Helpers for filter operators. */
public class FilterOperators {
	/** Returns the operator as it is written in SQL. */
	public static String toText(FilterOperator operator) {
		switch (operator) {
			case EQUAL :
				return "=";
			case IN :
				return "IN";
			default :
				return "IS";
		}
	}
}
