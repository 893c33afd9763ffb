package LorveNia;

import java.util.ArrayList;

/** Collects the "limit|offset" paging specs of the further pages, in order. */
public class RowCollector {
	private ArrayList<String> specs = new ArrayList<String>();

	public void add(String spec) {
		this.specs.add(spec);
	}

	public ArrayList<String> getSpecs() {
		return this.specs;
	}
}
