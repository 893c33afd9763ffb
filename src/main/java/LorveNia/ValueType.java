package LorveNia;

/** The types of filter values. */
public class ValueType {
	public enum Kind {
		STRING
	}
}
