/*
 * Command-line tool that scans classes under the package prefix given as the first argument for
 * @Tag and writes easyui-jstl.tld in the working directory. Each tag class contributes a tag block
 * built from a FreeMarker template, followed by one attribute block per read/write property whose
 * getter is declared under the prefix. Defaults come from the class and the property, overridden
 * by @Tag and @Attribute values. The header comes from the first processed class that also carries
 * @Taglib and stays empty if none does. It is written first, and the tag blocks plus the closing
 * taglib element are appended afterwards.
 */
package net.sourceforge.syletro.jstl.helper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import net.sourceforge.syletro.annotation.Attribute;
import net.sourceforge.syletro.annotation.Tag;
import net.sourceforge.syletro.annotation.Taglib;
import net.sourceforge.syletro.util.FreeMarkerUtil;

import org.apache.commons.io.FileUtils;
import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.reflections.util.FilterBuilder;
import org.springframework.util.StringUtils;

public class TldGenerator {

    public static void main(String[] args) throws IntrospectionException, IOException {
        // The prefix argument is required; with no arguments this indexing throws.
        String packagePrefix = args[0];
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setScanners(new TypeAnnotationsScanner(), new SubTypesScanner(false));
        // Both the input filter and the scanned URLs are limited to the prefix, so only classes
        // under it are found.
        builder.filterInputsBy(new FilterBuilder().include(FilterBuilder.prefix(packagePrefix)));
        builder.setUrls(ClasspathHelper.forPackage(packagePrefix));

        Reflections reflections = new Reflections(builder);
        Set<Class<? extends Object>> allClasses = reflections.getTypesAnnotatedWith(Tag.class);

        StringBuilder b = new StringBuilder(2048);
        boolean taglibFound = false;
        String taglibString = "";
        // Tags are written in the iteration order of the returned set.
        for (Class<?> c : allClasses) {
            System.out.println("processing tag class: " + c.getName());

        	Taglib taglib = c.getDeclaredAnnotation(Taglib.class);
            if (taglib != null) {
            	// Only the first @Taglib encountered sets the header; any later one is just
            	// reported.
            	if (taglibFound) {
            		System.out.println("duplicated taglib annotation");
            	} else {
            		System.out.println("loaded taglib on class " + c.getName());
            		taglibString = FreeMarkerUtil.processTemplate("tld-begin.fmt", "version", taglib.version(),
                			"shortName", taglib.shortName(), "uri", taglib.uri(), "desc", taglib.description());
            	}
            	taglibFound = true;
            }
            Map<String, Object> tagMap = new HashMap<>();
            tagMap.put("desc", c.getName());
            // replace removes every occurrence of "Tag" before lower-casing, e.g. DataGridTag
            // becomes datagrid.
            tagMap.put("name", c.getSimpleName().replace("Tag", "").toLowerCase());
            tagMap.put("className", c.getName());
            // Body content is empty only when the direct superclass is SimpleTagSupport; any other
            // parent, including indirect subclasses of it, gives JSP.
            tagMap.put("content", c.getSuperclass().equals(SimpleTagSupport.class) ? "empty" : "JSP");

            Tag tag = c.getDeclaredAnnotation(Tag.class);
            if (tag != null) {
                // Annotation values override the defaults only when they contain non-blank text.
                if (StringUtils.hasText(tag.description()))
                    tagMap.put("desc", tag.description());
                if (StringUtils.hasText(tag.name()))
                    tagMap.put("name", tag.name());
            }

            BeanInfo binfo = Introspector.getBeanInfo(c);
            b.append(FreeMarkerUtil.processTemplate("tag-begin.fmt", tagMap)).append("\n");

            System.out.println("Porcessing tag " + c.getName());
            PropertyDescriptor[] properties = binfo.getPropertyDescriptors();
            for (PropertyDescriptor descriptor : properties) {
                Method readMethod = descriptor.getReadMethod();
                Method writeMethod = descriptor.getWriteMethod();
                if (readMethod != null && writeMethod != null) {
                    String classOfMethod = readMethod.getDeclaringClass().getName();
                    // Same getter/setter filter as JstlUtil.tagAttibuteMap, but tested against the
                    // prefix argument instead of the class's own package.
                    if (classOfMethod.startsWith(packagePrefix)) {
                        System.out.println("Porcessing attribute " + descriptor.getName());
                        Map<String, Object> tagAttrMap = new HashMap<>();
                        tagAttrMap.put("name", descriptor.getName());
                        // Defaults: optional, runtime expressions allowed, the Java property type,
                        // and the property name as description.
                        tagAttrMap.put("required", "false");
                        tagAttrMap.put("type", descriptor.getPropertyType().getName());
                        tagAttrMap.put("rtexprvalue", "true");
                        tagAttrMap.put("description", descriptor.getName());
                        Attribute attr = readMethod.getDeclaredAnnotation(Attribute.class);
                        if (attr != null) {
                            // When @Attribute is present, required and rtexprvalue are always
                            // taken from it, while type and description are replaced only if
                            // non-blank.
                            tagAttrMap.put("required", attr.required() ? "true" : "false");
                            if (StringUtils.hasText(attr.type()))
                                tagAttrMap.put("type", attr.type());
                            tagAttrMap.put("rtexprvalue", attr.rtexprvalue()? "true" : "false");
                            if (StringUtils.hasText(attr.description()))
                                tagAttrMap.put("description", attr.description());
                        }

                        b.append(FreeMarkerUtil.processTemplate("attr-begin.fmt", tagAttrMap)).append("\n");
                    }
                }
            }
            // The tag element is closed here, after all its attribute blocks.
            b.append("\t</tag>\n");
        }

        b.append("</taglib>");
        System.out.println("Done");
        
        // The first write replaces any existing file with the header. The second write passes
        // append=true, so the tag blocks follow the header; reversing the two calls would lose the
        // tags.
        FileUtils.write(new File("easyui-jstl.tld"), taglibString + "\n", StandardCharsets.UTF_8);
        FileUtils.write(new File("easyui-jstl.tld"), b.toString(), StandardCharsets.UTF_8, true);
    }

}
