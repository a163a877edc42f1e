/*
 * Static helpers that turn a tag object's properties into script-ready values and render maps of
 * them as JSON-like text. They also supply datagrid defaults (editor, column filter, alignment,
 * width) chosen by a field type name. tagAttibuteMap introspects a bean and reorders its
 * properties with sortAsNaturalOrder, then reads each one through getValue, which wraps strings in
 * a quote. jsonify renders such maps recursively, writing keys bare and values exactly as stored.
 * The editor, filter and width helpers lower-case the type name before matching, and store string
 * values already quoted so their maps can go straight to jsonify.
 */
package net.sourceforge.syletro.jstl.helper;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import net.sourceforge.syletro.annotation.Attribute;
import net.sourceforge.syletro.util.FreeMarkerUtil;

public class JstlUtil {
	

    private JstlUtil(){
        
    }
    
	
	/**
	 * Writes each key bare, then a colon, then the value: a Map recurses, a Collection goes
	 * through the array overload, and anything else is appended via its string form (null prints
	 * as null). For example, {a=1, b='x'} yields "{", a newline, "a:1,b:'x'}" and a newline.
	 * Elements of a Collection value must be maps, because the array overload casts each element
	 * as it iterates.
	 */
	public static String jsonify(Map<String,Object> map){
		// Capacity is a sizing hint of 16 characters per entry, e.g. 3 entries reserve 48.
		StringBuilder builder = new StringBuilder(map.size()<<4);
		builder.append("{").append("\n");
		for(Map.Entry<String,Object> entry : map.entrySet()){
			builder.append(entry.getKey()).append(":");
			if( entry.getValue() instanceof Map){
				@SuppressWarnings("unchecked")
				Map<String,Object > nestedMap = (Map<String,Object>) entry.getValue();
				builder.append(jsonify(nestedMap));
			}else if (entry.getValue() instanceof Collection){
				@SuppressWarnings("unchecked")
				Collection<Map<String,Object>> array = (Collection<Map<String,Object>>) entry.getValue();
				builder.append(jsonify(array));
			}else
				builder.append(entry.getValue());
			builder.append(",");
		}
		// Only the trailing comma is removed, and only if an entry was written, so an empty map
		// gives "{", newline, "}", newline.
		if(map.size() > 0 ){
			builder.delete(builder.length()-1, builder.length());
		}
		builder.append("}").append("\n");
		return builder.toString();
	}
	
	/**
	 * Each element is rendered by the map overload and followed by a comma, and the last comma is
	 * trimmed. An empty collection yields "[]".
	 */
	public static String jsonify(Collection<Map<String,Object>> array){
		StringBuilder builder = new StringBuilder(array.size()<<5);
		builder.append("[");
		for(Map<String,Object> map : array){
			builder.append(jsonify(map)).append(",");
		}
		if( array.size() > 0 ){
			builder.deleteCharAt(builder.length()-1);
		}
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * The match is exact and case-sensitive, unlike the other type helpers: "Date" gives 'center',
	 * "String" gives 'left', and anything else, including "date" or null, gives 'right'. The
	 * result is a quoted script literal.
	 */
	public static String getAlignment(String typeName)
	{
		String align = "'left'";
		if ("Date".equals(typeName))
			align = "'center'";
		else if ("String".equals(typeName))
			align = "'left'";
		else
			align = "'right'";
		return align;
	}
	
	
    /**
     * Keeps only properties with both a getter and a setter, reads them with getValue and drops
     * null results. The LinkedHashMap preserves the field-declaration order set by the sort. Any
     * failure, including introspection errors, is printed and rethrown as a JspException.
     */
    public static Map<String, Object> tagAttibuteMap(Object obj) throws JspException {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            BeanInfo tagBeaninfo = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] tagProperties = tagBeaninfo.getPropertyDescriptors();
            // The array is sorted in place, so the returned reference is not needed.
            sortAsNaturalOrder(tagProperties, obj.getClass());
            for (PropertyDescriptor descriptor : tagProperties) {
                Method readMethod = descriptor.getReadMethod();
                Method writeMethod = descriptor.getWriteMethod();
                if (readMethod != null && writeMethod != null) {
                    String classOfMethod = readMethod.getDeclaringClass().getName();
                    // This is a prefix test on the declaring class name, so getters declared in
                    // subpackages of the object's package also pass, while those inherited from
                    // classes in other packages are skipped.
                    if (classOfMethod.startsWith(obj.getClass().getPackage().getName())){
                        String name = descriptor.getName();
                        Object value = JstlUtil.getValue(readMethod, obj);
                        if (value != null)
                            properties.put(name, value);
                    }
                }
            }
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JspException(e);
        }
    }

    public static Object getValue(Method method, Object obj){
        try {
            Object value = method.invoke(obj);
            if(value == null )
                return null;
            if( !(value instanceof String))
                return value;
            String quote = "'";
            Attribute attrAnnotation = method.getDeclaredAnnotation(Attribute.class);
            if( attrAnnotation != null ){
                quote = attrAnnotation.quote();
            }
            String text = value.toString();
            // Inside a quoted literal, backslashes and the quote itself are escaped; an empty quote
            // leaves script text as it is.
            if (!quote.isEmpty())
                text = text.replace("\\", "\\\\").replace(quote, "\\" + quote);
            return quote + text + quote;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }   
    }
    
    
    /**
     * Same invocation as getValue, but strings are returned unquoted.
     */
    public static Object getNaturalValue(Method method, Object obj){
        try {
            return method.invoke(obj);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }   
    }
    

    /**
     * Ranks each property by the index of the same-named field in getDeclaredFields of clazz
     * alone, so fields inherited from superclasses are not ranked. Properties without a matching
     * field get rank 0 and tie with the first field. Arrays.sort on objects is stable, so ties
     * keep the incoming order. For example, fields [title, width] and properties [id, title,
     * width] give ranks 0, 0, 1 and the order id, title, width.
     */
    public static PropertyDescriptor[] sortAsNaturalOrder(PropertyDescriptor[] alphabetOrdered, Class<?> clazz){
        Field[] fields = clazz.getDeclaredFields();
        final Map<String,Integer>  naturalOrderMap = new HashMap<>();
        int i=0;
        for( Field f : fields ){
            naturalOrderMap.put(f.getName(), i++);
        }
        
        Arrays.sort(alphabetOrdered, new Comparator<PropertyDescriptor>() {
            @Override
            public int compare(PropertyDescriptor o1, PropertyDescriptor o2) {
                int order1 = 0;
                int order2 = 0;
                
                if( naturalOrderMap.containsKey(o1.getName()))
                    order1 = naturalOrderMap.get(o1.getName());
                if( naturalOrderMap.containsKey(o2.getName()))
                    order2 = naturalOrderMap.get(o2.getName());
                
                // Ranks are small non-negative indices, so this subtraction cannot overflow.
                return order1-order2;
            }
        });
        return alphabetOrdered;
    }
    
	/**
	 * Builds the default datagrid editor for a field type name (matched case-insensitively);
	 * unknown types get a textbox.
	 */
    public static Map<String,Object> defaultDataGridEditor(String fieldTypeName ) {
        Map<String,Object> ret = new LinkedHashMap<>();
        fieldTypeName = fieldTypeName.toLowerCase();
        String editorType="textbox";
        Map<String,Object> options = new LinkedHashMap<>();
        // Every editor gets required as the string false, whatever the type.
        options.put("required", "false");
        switch(fieldTypeName){
            case "byte" :
            case "short":
            case "int":
            case "integer":
            case "long":
            case "biginteger":
                editorType = "numberbox"; 
                break;
            case "float":
            case "double" :
            case "decimal":
            case "bigdecimal" :
                // Floating types get two decimals. Integer types set no precision here, unlike in
                // defaultColumnFilter.
                options.put("precision", "2");
                editorType = "numberbox"; 
                break;
            case "date":
            case "calendar":
                editorType = "datebox"; 
                break;
            case "boolean":
                editorType = "combobox"; 
                options.put("valueField", "'value'");
                options.put("textField", "'text'");
                options.put("data",   "[{value:'Y',text:'是'},{value:'N',text:'否'}]");
                break;
            default:
                break;
        }
        // The type is wrapped in single quotes so jsonify emits a script string. The options map
        // renders as a nested object.
        ret.put("type", "'" + editorType + "'");
        ret.put("options", options);
        
        return ret;
    }

    
    public static Map<String,Object> defaultColumnFilter(String fieldName, String fieldTypeName,String gridId) {
        Map<String,Object> ret = new LinkedHashMap<>();
        // The field name is quoted for the same reason as the type below.
        ret.put("field", "'" + fieldName + "'");
        fieldTypeName = fieldTypeName.toLowerCase();
        String editorType="textbox";
        Map<String,Object> options = new LinkedHashMap<>();
        switch(fieldTypeName){
            case "byte" :
            case "short":
            case "int":
            case "integer":
            case "long":
            case "biginteger":
                options.put("precision", "0");
                editorType = "numberbox"; 
                break;
            case "float":
            case "double" :
            case "decimal":
            case "bigdecimal" :
                options.put("precision", "2");
                editorType = "numberbox"; 
                break;
            case "date":
            case "calendar":
                editorType = "datebox"; 
                break;
            case "boolean":
                editorType = "combobox"; 
                options.put("panelHeight", "'auto'");
                options.put("valueField", "'value'");
                options.put("textField", "'text'");
                options.put("data",   "[{value:'Y',text:'是'},{value:'N',text:'否'}]");
                break;
            default:
                break;
        }
        ret.put("type", "'" + editorType + "'");
        // The onChange handler is text produced from a template with the field name and grid id,
        // and it is stored as-is, unquoted.
        String onchange = FreeMarkerUtil.processTemplate("datagrid-filter-onchange.fmt",
                "fieldName", fieldName, "gridId", gridId);
        
        options.put("onChange", onchange );
        ret.put("options", options);
        
        // Unknown types fall back to textbox and get the text operators. A boolean's editor is
        // combobox, which does not contain "text", so it reaches the second branch. Numbers and
        // dates get the comparison list; for example, "Long" becomes a numberbox with precision 0
        // and the six comparison operators.
        if(editorType.contains("text")){
            ret.put("op", "['contains','beginwith','endwith']");
        }else if("boolean".equals(fieldTypeName))
            ret.put("op","'equals'");
        else{
            ret.put("op", "['equal','notequal','less','lessorequal','greater','greaterorequal']");
        }
        return ret;
    }
    
    
    
    /**
     * Like the editor helpers, the type name is matched case-insensitively, so "Date" gets 150.
     */
    public static Object getDefaultWidth( String fieldTypeName ){
        // "integer" has no case here, so Integer falls to the default 100, the same as int. The
        // result is a boxed Integer.
        fieldTypeName = fieldTypeName.toLowerCase();
        switch(fieldTypeName){
            case "byte" :
            case "short":
            case "int":
            case "long":
            case "biginteger":
                return 100;
            case "float":
            case "double" :
            case "decimal":
            case "bigdecimal" :
                return 150;
            case "date":
            case "calendar":
                return 150; 
            case "boolean":
                return 50; 
            default:
                return 100;
        }
    }
}
