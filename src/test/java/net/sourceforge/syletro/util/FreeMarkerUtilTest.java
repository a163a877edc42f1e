package net.sourceforge.syletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
				FreeMarkerUtil.processTemplate("datagrid-filter-onchange.fmt", "filedName", "age", "gridId", "users"));
	}

	@Test
	public void failuresComeBackAsStackTraceText() {
		String missing = FreeMarkerUtil.processTemplate("missing.fmt");
		assertTrue(missing, missing.startsWith("freemarker.template.TemplateNotFoundException")
				&& missing.contains("\tat net.sourceforge.syletro.util.FreeMarkerUtil.processTemplate"));

		String noKey = FreeMarkerUtil.processTemplate("datagrid-filter-onchange.fmt", "filedName", "age");
		assertTrue(noKey, noKey.contains("==> gridId") && noKey.contains("freemarker.core.InvalidReferenceException")
				&& noKey.contains("\tat net.sourceforge.syletro.util.FreeMarkerUtil.processTemplate"));
	}
}
