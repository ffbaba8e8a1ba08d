// Stand-in for the portal framework's query sort: an attribute and its direction.
package com.lanvebex.PPRNBbase.query;

public class PPRCriteriaSort {
	private final String attributeName;
	private final boolean ascending;

	PPRCriteriaSort(String attributeName, boolean ascending) {
		this.attributeName = attributeName;
		this.ascending = ascending;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public boolean getAscending() {
		return ascending;
	}
}
