/*
 * Tests FreeMarkerUtil.processTemplate, which takes a template name then alternating key and value
 * arguments. One case checks a full render of the filter script; the others check that a failure
 * is thrown as IllegalStateException wrapping FreeMarker's own exception.
 */
package net.sourceforge.syletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import freemarker.core.InvalidReferenceException;
import freemarker.template.TemplateNotFoundException;

import org.junit.Test;

public class FreeMarkerUtilTest {

	@Test
	public void keyValuePairsFillTheTemplate() {
		assertEquals("function(value){\n"
				+ "\tvar grid = $('#users');\n"
				+ "\tif (value == '') {\n"
				+ "\t\tgrid.datagrid('removeFilterRule', 'age');\n"
				+ "\t} else {\n"
				+ "\t\tgrid.datagrid('addFilterRule', {field: 'age', op: 'equal', value: value});\n"
				+ "\t}\n"
				+ "\tgrid.datagrid('doFilter');\n"
				+ "}",
				FreeMarkerUtil.processTemplate("datagrid-filter-onchange.fmt", "fieldName", "age", "gridId", "users"));
	}

	@Test
	public void failuresAreThrownNotReturned() {
		assertFails(TemplateNotFoundException.class, "missing.fmt");
		// Only fieldName is supplied, so the template's gridId reference is expected to fail.
		assertFails(InvalidReferenceException.class, "datagrid-filter-onchange.fmt", "fieldName", "age");
	}

	private static void assertFails(Class<?> cause, String name, Object... params) {
		try {
			// fail only runs if no exception was thrown, and shows the unexpected output as its
			// message.
			fail(FreeMarkerUtil.processTemplate(name, params));
		} catch (IllegalStateException e) {
			// The exact cause class is checked, not a subclass.
			assertEquals(cause, e.getCause().getClass());
		}
	}
}
