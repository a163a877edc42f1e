/*
 * Renders FreeMarker templates found on the classpath under /freemarker/ into strings. One static
 * Configuration serves every call; it is set up once at class load with UTF-8 for the default
 * locale and a no-op cache storage, so templates are looked up afresh each time. The varargs
 * overload folds key/value pairs into a map and passes it to the map overload, which does the
 * rendering.
 */
package net.sourceforge.syletro.util;

import freemarker.cache.NullCacheStorage;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeMarkerUtil {
	private static final String base = "/freemarker/";
	private static final Logger LOGGER = LoggerFactory.getLogger(FreeMarkerUtil.class);
	private static final Configuration freemarkerCfg;
	static {
		freemarkerCfg = new Configuration();
		try {
			freemarkerCfg.setClassForTemplateLoading(FreeMarkerUtil.class, base);
			freemarkerCfg.setEncoding(Locale.getDefault(), "UTF-8");
			freemarkerCfg.setCacheStorage(new NullCacheStorage());
		} catch (Exception e) {
			// Setup failures are only printed, so the class still loads with whatever settings
			// were applied before the failure.
			e.printStackTrace();
		}
	}

	private FreeMarkerUtil() {

	}

	public static String processTemplate(String name,
			Map<String, Object> param) {
		try {
			Writer writer = new StringWriter();
			Template template = freemarkerCfg.getTemplate(name);
			template.process(param, writer);

			return writer.toString();
		} catch (IOException e) {
			String stack = ExceptionBuilder.buildStack(e);
			LOGGER.error(stack);
			// A missing template or a rendering error is logged and thrown, never returned as output.
			throw new IllegalStateException(e);
		} catch (TemplateException e) {
			String stack = ExceptionBuilder.buildStack(e);
			LOGGER.error(stack);
			throw new IllegalStateException(e);
		}
	}

	public static String processTemplate(String templateName, Object... params) {
		Map<String, Object> model = new HashMap<String, Object>();
		// params are alternating key/value pairs
		for (int i = 0; i < params.length; i++) {
			// The post-increment takes the key at i and the value at i+1, so ("a",1,"b",2) gives
			// {a=1,b=2}; a repeated key keeps its last value.
			model.put(params[i++].toString(), params[i]);
		}
		return processTemplate(templateName, model);
	}

}
