package LorveNia;

/** The caller's options for a statement. */
public class QueryOptions {
}
