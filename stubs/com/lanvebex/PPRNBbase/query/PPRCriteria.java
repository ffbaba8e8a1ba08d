// Stand-in for the portal framework's query criteria, read from this XML form:
// <Criteria adapter="TeamPDM" environment="Documents" type="Drawing" searchType="0" searchString=""
//           caseSensitive="false" multiOperator="and">
//   <Condition attribute="TDM_NAME" operator="Like" operand="Base*"/>
//   <Sort attribute="TDM_ID" ascending="true"/>
// </Criteria>
// searchType 1 is a quick search on searchString; multiOperator joins the conditions.
package com.lanvebex.PPRNBbase.query;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PPRCriteria {
	private final String text;
	private final Element root;
	private final List<PPRCriteriaCondition> conditions = new ArrayList<PPRCriteriaCondition>();
	private final List<PPRCriteriaSort> sorts = new ArrayList<PPRCriteriaSort>();

	private PPRCriteria(String text, Element root) {
		this.text = text;
		this.root = root;
		NodeList nodes = root.getElementsByTagName("Condition");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			conditions.add(new PPRCriteriaCondition(node.getAttribute("attribute"), node.getAttribute("operator"),
					node.getAttribute("operand")));
		}
		nodes = root.getElementsByTagName("Sort");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			sorts.add(new PPRCriteriaSort(node.getAttribute("attribute"),
					!"false".equals(node.getAttribute("ascending"))));
		}
	}

	public static PPRCriteria readCriteria(Reader reader) {
		String text = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
		try {
			return new PPRCriteria(text, DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(text))).getDocumentElement());
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable criteria: " + e.getMessage(), e);
		}
	}

	private String attribute(String name, String absent) {
		return root.hasAttribute(name) ? root.getAttribute(name) : absent;
	}

	public String getAdapter() {
		return attribute("adapter", null);
	}

	public String getEnvironment() {
		return attribute("environment", null);
	}

	public String getTypeName() {
		return attribute("type", null);
	}

	public int getSearchType() {
		return Integer.parseInt(attribute("searchType", "0"));
	}

	public String getSearchString() {
		return attribute("searchString", "");
	}

	public boolean getCaseSensitive() {
		return Boolean.parseBoolean(attribute("caseSensitive", "false"));
	}

	public String getMultiOperator() {
		return attribute("multiOperator", "and");
	}

	public int getNumConditions() {
		return conditions.size();
	}

	public PPRCriteriaCondition getConditionAt(int index) {
		return conditions.get(index);
	}

	public int getNumSorts() {
		return sorts.size();
	}

	public PPRCriteriaSort getSortAt(int index) {
		return sorts.get(index);
	}

	public String toString() {
		return text;
	}
}
