package LorveNia;

/** Options of an XML write; the constants are the value types that XmlWriter marks. */
public class WriteOptions {
	public static final int TEXT = 0;
	public static final int NUMERIC = 1;
	public static final int BOOLEAN = 2;
}
