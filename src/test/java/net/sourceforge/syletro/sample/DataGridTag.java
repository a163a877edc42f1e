/*
 * Sample tag for the generator and JstlUtil tests. It carries @Taglib and a bare @Tag and exposes
 * getter and setter pairs. Two getters carry @Attribute to override attribute defaults, and one
 * getter has no setter.
 */
package net.sourceforge.syletro.sample;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import net.sourceforge.syletro.annotation.Attribute;
import net.sourceforge.syletro.annotation.Tag;
import net.sourceforge.syletro.annotation.Taglib;

@Taglib(version = "1.1", shortName = "grid", uri = "urn:grid")
@Tag
public class DataGridTag extends SimpleTagSupport {
	private String title;
	private int width;
	private String onLoad;
	private Boolean fit;

	@Attribute(description = "Grid title")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * The empty quote makes JstlUtil write the value raw. The other values are expected verbatim
	 * in the TLD.
	 */
	@Attribute(quote = "", required = true, rtexprvalue = false, type = "java.lang.Object", description = "script & handler")
	public String getOnLoad() {
		return onLoad;
	}

	public void setOnLoad(String onLoad) {
		this.onLoad = onLoad;
	}

	public Boolean getFit() {
		return fit;
	}

	public void setFit(Boolean fit) {
		this.fit = fit;
	}

	/**
	 * Without a setter this property is expected in neither the TLD nor the attribute map.
	 */
	public String getVersion() {
		return "read only";
	}
}
