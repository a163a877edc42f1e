/*
 * Subclass sample with its own @Taglib and a named, described @Tag. It adds url to the inherited
 * DataGridTag attributes.
 */
package net.sourceforge.syletro.sample;

import net.sourceforge.syletro.annotation.Tag;
import net.sourceforge.syletro.annotation.Taglib;

@Taglib(version = "2.0", shortName = "tree", uri = "urn:tree")
@Tag(name = "treegrid", description = "Tree grid – nested rows")
public class TreeTag extends DataGridTag {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
