/*
 * Checks JstlUtil helpers against exact expected strings: jsonify on nested maps and lists, the
 * attribute map built from a sample tag's getters, and the editor, filter, alignment and width
 * chosen for a column type name. Each helper is called directly with literal inputs. The only
 * shared fixture is the DataGridTag sample, whose getter annotations steer the attribute map. Maps
 * are LinkedHashMaps wherever key order shows up in the asserted text.
 */
package net.sourceforge.syletro.jstl.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import net.sourceforge.syletro.sample.DataGridTag;

import org.junit.Test;

public class JstlUtilTest {

	@Test
	public void jsonifyWritesNestedMapsAndCollectionsAsScriptText() {
		// Insertion order is kept, so the nested map's entries appear in a fixed order in the
		// expected text.
		Map<String, Object> inner = new LinkedHashMap<>();
		// The value already holds its quotes, and the expected output writes it unchanged as
		// c:'x'.
		inner.put("c", "'x'");
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put("b", inner);
		// A list of maps, expected to come out as a bracketed, comma-joined run of rendered maps.
		map.put("rows", Arrays.asList(Collections.<String, Object>singletonMap("d", 2),
				Collections.<String, Object>singletonMap("e", 3)));

		// Expected layout: each map opens with "{" plus a newline and closes with "}" plus a
		// newline. Entries are comma-joined as key:value with keys unquoted, and numbers stay
		// bare.
		assertEquals("{\na:1,b:{\nc:'x'}\n,rows:[{\nd:2}\n,{\ne:3}\n]}\n", JstlUtil.jsonify(map));
		// An empty map still yields its braces and both line breaks.
		assertEquals("{\n}\n", JstlUtil.jsonify(new LinkedHashMap<String, Object>()));
	}

	@Test
	public void tagAttributeMapKeepsDeclarationOrderQuotesStringsAndSkipsOthers() throws Exception {
		// Sample tag whose annotated getters set quoting per attribute.
		DataGridTag tag = new DataGridTag();
		// The Java literal holds one backslash; the expected map doubles it and escapes the
		// apostrophe inside the default single quotes.
		tag.setTitle("Bob's \\ users");
		// An int attribute is expected unquoted, as 300.
		tag.setWidth(300);
		tag.setOnLoad("load('x')");
		// inherited from SimpleTagSupport, outside the tag's package
		tag.setParent(new SimpleTagSupport());

		// title's @Attribute keeps the default quote, escaped inside; onLoad's empty quote leaves it raw;
		// fit is null and version has no setter
		assertEquals("{title='Bob\\'s \\\\ users', width=300, onLoad=load('x')}", JstlUtil.tagAttibuteMap(tag).toString());
	}

	@Test
	public void editorsFollowTheTypeGroups() {
		// Integer gets a numberbox with only required=false.
		assertEquals("{type='numberbox', options={required=false}}", JstlUtil.defaultDataGridEditor("Integer").toString());
		// BigDecimal is the numeric case expected to add precision=2 to the editor options.
		assertEquals("{type='numberbox', options={required=false, precision=2}}",
				JstlUtil.defaultDataGridEditor("BigDecimal").toString());
		assertEquals("{type='datebox', options={required=false}}", JstlUtil.defaultDataGridEditor("Calendar").toString());
		// Only the editor type is checked for Boolean.
		assertEquals("'combobox'", JstlUtil.defaultDataGridEditor("Boolean").get("type"));
		assertEquals("{type='textbox', options={required=false}}", JstlUtil.defaultDataGridEditor("String").toString());
	}

	@Test
	public void filtersFollowTheTypeGroupsWithTheirOperators() {
		// Script array literal of the six comparison operators, expected for the numeric and date
		// groups alike.
		String comparisons = "['equal','notequal','less','lessorequal','greater','greaterorequal']";
		// Arguments are the field name, the type name and the grid id used by the generated
		// script.
		Map<String, Object> filter = JstlUtil.defaultColumnFilter("age", "Integer", "users");
		assertEquals("'age'", filter.get("field"));
		assertEquals("'numberbox'", filter.get("type"));
		assertEquals(comparisons, filter.get("op"));
		@SuppressWarnings("unchecked")
		Map<String, Object> options = (Map<String, Object>) filter.get("options");
		// Integer filters carry precision "0" as a string, unlike the BigDecimal editor's 2.
		assertEquals("0", options.get("precision"));
		// The onChange script is only spot-checked: a value function that targets the grid id and
		// adds an equal rule for the field.
		String onChange = options.get("onChange").toString();
		assertTrue(onChange, onChange.startsWith("function(value){") && onChange.contains("$('#users')")
				&& onChange.contains("{field: 'age', op: 'equal', value: value}"));

		assertEquals(comparisons, JstlUtil.defaultColumnFilter("price", "Double", "g").get("op"));
		Map<String, Object> date = JstlUtil.defaultColumnFilter("day", "Date", "g");
		assertEquals("'datebox'", date.get("type"));
		assertEquals(comparisons, date.get("op"));
		Map<String, Object> bool = JstlUtil.defaultColumnFilter("ok", "Boolean", "g");
		assertEquals("'combobox'", bool.get("type"));
		// Boolean's operator is a single quoted string, not an array.
		assertEquals("'equals'", bool.get("op"));
		Map<String, Object> text = JstlUtil.defaultColumnFilter("name", "String", "g");
		assertEquals("'textbox'", text.get("type"));
		assertEquals("['contains','beginwith','endwith']", text.get("op"));
	}

	@Test
	public void alignmentIsCaseSensitiveAndWidthIsNot() {
		assertEquals("'center'", JstlUtil.getAlignment("Date"));
		assertEquals("'left'", JstlUtil.getAlignment("String"));
		// Lower-case "date" misses the Date match and falls through to right alignment.
		assertEquals("'right'", JstlUtil.getAlignment("date"));

		// Date and BigDecimal get 150, Boolean gets 50, and Long and String both get 100.
		assertEquals(150, JstlUtil.getDefaultWidth("Date"));
		assertEquals(150, JstlUtil.getDefaultWidth("BigDecimal"));
		assertEquals(50, JstlUtil.getDefaultWidth("Boolean"));
		assertEquals(100, JstlUtil.getDefaultWidth("Long"));
		assertEquals(100, JstlUtil.getDefaultWidth("String"));
	}
}
