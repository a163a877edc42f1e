/*
 * Runs TldGenerator over the sample package, parses the TLD file it writes and checks the header
 * and one tag entry per annotated class. Each tag and each of its attributes is flattened to a
 * pipe-joined string and sorted, so the assertions don't depend on scan order or getter order. The
 * file is deleted after each test.
 */
package net.sourceforge.syletro.jstl.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TldGeneratorTest {
	/**
	 * Relative path, so the file is read from the working directory the generator writes to.
	 */
	private final File tld = new File("easyui-jstl.tld");

	@After
	public void removeTld() {
		// Removing the file keeps a stale TLD from satisfying a later run.
		tld.delete();
	}

	@Test
	public void writesOneTagPerAnnotatedClassWithItsAttributes() throws Exception {
		// The argument is the package the generator scans for annotated classes.
		TldGenerator.main(new String[] { "net.sourceforge.syletro.sample" });

		Element taglib = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tld).getDocumentElement();
		// both sample classes carry @Taglib: the first one met gives the only header
		assertEquals(1, taglib.getElementsByTagName("tlib-version").getLength());
		String header = describe(taglib, "tlib-version", "short-name", "uri");
		// Either header is accepted because the test doesn't fix which annotated class is met
		// first.
		assertTrue(header, header.equals("1.1|grid|urn:grid") || header.equals("2.0|tree|urn:tree"));

		List<String> tags = new ArrayList<>();
		NodeList tagNodes = taglib.getElementsByTagName("tag");
		for (int i = 0; i < tagNodes.getLength(); i++) {
			Element tag = (Element) tagNodes.item(i);
			List<String> attributes = new ArrayList<>();
			NodeList attrNodes = tag.getElementsByTagName("attribute");
			for (int j = 0; j < attrNodes.getLength(); j++)
				attributes.add(describe((Element) attrNodes.item(j), "name", "required", "rtexprvalue", "type",
						"description"));
			// Sorting makes the comparison independent of getter order.
			Collections.sort(attributes);
			tags.add(describe(tag, "name", "tag-class", "body-content", "description") + attributes);
		}
		Collections.sort(tags);

		// Attributes shared by both samples. fit has no @Attribute, so its type is the getter's
		// return type and its description is its name. onLoad takes every value from its
		// annotation, with "&" read back unescaped by the parser.
		String gridAttributes = "fit|false|true|java.lang.Boolean|fit, onLoad|true|false|java.lang.Object|script & handler, "
				+ "title|false|true|java.lang.String|Grid title";
		assertEquals(2, tags.size());
		// A bare @Tag is expected to yield the name datagrid, the class name as description, and
		// empty body content.
		assertEquals("datagrid|net.sourceforge.syletro.sample.DataGridTag|empty|net.sourceforge.syletro.sample.DataGridTag"
				+ "[" + gridAttributes + ", width|false|true|int|width]", tags.get(0));
		// TreeTag's own name and description are used. It lists the inherited attributes plus url,
		// and sorts after datagrid.
		assertEquals("treegrid|net.sourceforge.syletro.sample.TreeTag|JSP|Tree grid – nested rows"
				+ "[" + gridAttributes + ", url|false|true|java.lang.String|url, width|false|true|int|width]", tags.get(1));
	}

	/**
	 * Joins with "|" the text of the direct children whose names match, in the order given. Absent
	 * names add nothing.
	 */
	private static String describe(Element element, String... children) {
		StringBuilder b = new StringBuilder();
		for (String child : children) {
			// Walking siblings reads only direct children, unlike getElementsByTagName, which
			// would also match nested elements.
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
				if (child.equals(n.getNodeName()))
					b.append(b.length() > 0 ? "|" : "").append(n.getTextContent());
		}
		return b.toString();
	}
}
