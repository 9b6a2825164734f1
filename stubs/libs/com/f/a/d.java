/*
 * Stand-in for the small XML-to-object mapping library the app was built with, under the shrunk
 * names its caller imports (com.f.a.d, com.f.a.b.a.s). The library is not served, so this is a
 * small working mapper written from feed/FeedReader alone: SAX from the platform, reflection on
 * setters, adders and fields.
 */
package com.f.a;

import com.f.a.b.a.s;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The mapping of one element: its tag, the class it becomes (or none: its text becomes a property
 * of the parent's object) and the mappings of its child elements. Elements no mapping names are
 * skipped with what they hold; namespaces are ignored.
 *
 * An object element is given to its parent's object by add<Class>(x), add<Tag>(x), set<Tag>(x) or a
 * collection field; a text element by set<Tag>(value) or a field of that name (names compared
 * without case), the text converted to the property's type (String, numbers, booleans, enums, or a
 * registered converter's type). A property the class lacks is skipped.
 */
public class d<T> {
	private final String tag;
	private final Class<T> type;
	private final List<d<?>> children = new ArrayList<d<?>>();
	private final List<s> converters = new ArrayList<s>();

	private d(String tag, Class<T> type) {
		this.tag = tag;
		this.type = type;
	}

	/** The root mapping: the document element tag becomes an instance of type. */
	public static <T> d<T> mappingOf(String tag, Class<T> type) {
		return new d<T>(tag, type);
	}

	/** A child element that becomes an instance of type. */
	public static <T> d<T> tag(String tag, Class<T> type) {
		return new d<T>(tag, type);
	}

	/** A child element whose text becomes a property of the parent's object. */
	public static d<String> tag(String tag) {
		return new d<String>(tag, null);
	}

	/** Adds child mappings. */
	public d<T> with(d<?>... mappings) {
		children.addAll(Arrays.asList(mappings));
		return this;
	}

	/** Adds child mappings (the same as with). */
	public d<T> to(d<?>... mappings) {
		return with(mappings);
	}

	public d<T> registerConverters(s... list) {
		converters.addAll(Arrays.asList(list));
		return this;
	}

	/** Reads a document in the given encoding (whatever its declaration says). */
	public T read(InputStream in, String encoding) {
		try {
			InputSource source = new InputSource(new InputStreamReader(in, encoding));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			Reader reader = new Reader();
			factory.newSAXParser().parse(source, reader);
			return reader.result;
		} catch (SAXException e) {
			throw new IllegalStateException("cannot map the document: " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private d<?> child(String name) {
		for (d<?> m : children) {
			if (m.tag.equals(name)) {
				return m;
			}
		}
		return null;
	}

	/** One open element: an object, a text property (text gathered) or a skipped element. */
	private static final class Frame {
		final d<?> mapping; // null inside a text or skipped element
		final Object target; // the object of an object element
		final StringBuilder text; // the text of a text element, shared with what it holds
		final boolean skip;

		Frame(d<?> mapping, Object target, StringBuilder text, boolean skip) {
			this.mapping = mapping;
			this.target = target;
			this.text = text;
			this.skip = skip;
		}
	}

	private final class Reader extends DefaultHandler {
		final Deque<Frame> open = new ArrayDeque<Frame>();
		T result;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			String name = localName != null && localName.length() > 0 ? localName
					: qName.substring(qName.indexOf(':') + 1);
			Frame top = open.peek();
			if (top == null) {
				if (!name.equals(tag)) {
					throw new SAXException("expected <" + tag + "> but found <" + name + ">");
				}
				open.push(new Frame(d.this, create(type), null, false));
			} else if (top.skip || top.text != null) {
				open.push(new Frame(null, null, top.text, top.skip));
			} else {
				d<?> m = top.mapping.child(name);
				if (m == null) {
					open.push(new Frame(null, null, null, true));
				} else if (m.type == null) {
					open.push(new Frame(m, null, new StringBuilder(), false));
				} else {
					open.push(new Frame(m, create(m.type), null, false));
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			Frame top = open.peek();
			if (top != null && top.text != null) {
				top.text.append(ch, start, length);
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void endElement(String uri, String localName, String qName) {
			Frame done = open.pop();
			if (done.mapping == null) {
				return;
			}
			Frame parent = open.peek();
			if (parent == null) {
				result = (T) done.target;
			} else if (done.text != null) {
				setProperty(parent.target, done.mapping.tag, done.text.toString().trim());
			} else {
				addChild(parent.target, done.mapping.tag, done.target);
			}
		}
	}

	private static <X> X create(Class<X> cls) {
		try {
			Constructor<X> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make a " + cls.getName(), e);
		}
	}

	/** "dtstart", "dt-start" and "dt_start" all name the property dtStart (case is ignored). */
	private static boolean sameName(String member, String prefix, String tag) {
		if (!member.startsWith(prefix)) {
			return false;
		}
		return member.substring(prefix.length()).equalsIgnoreCase(tag.replace("-", "").replace("_", ""));
	}

	private static List<Method> methods(Class<?> cls) {
		List<Method> all = new ArrayList<Method>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) {
					all.add(m);
				}
			}
		}
		return all;
	}

	private static Field field(Class<?> cls, String tag) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && sameName(f.getName(), "", tag)) {
					return f;
				}
			}
		}
		return null;
	}

	private static void invoke(Method method, Object target, Object value) {
		try {
			method.setAccessible(true);
			method.invoke(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot call " + method.getName(), e.getCause());
		}
	}

	private void setProperty(Object target, String tag, String text) {
		for (Method m : methods(target.getClass())) {
			if (sameName(m.getName(), "set", tag) && canConvert(m.getParameterTypes()[0])) {
				invoke(m, target, convert(text, m.getParameterTypes()[0]));
				return;
			}
		}
		Field f = field(target.getClass(), tag);
		if (f != null && canConvert(f.getType())) {
			try {
				f.setAccessible(true);
				f.set(target, convert(text, f.getType()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void addChild(Object target, String tag, Object child) {
		Class<?> childType = child.getClass();
		List<Method> candidates = methods(target.getClass());
		String[][] names = { { "add", childType.getSimpleName() }, { "add", tag }, { "set", tag } };
		for (String[] name : names) {
			for (Method m : candidates) {
				if (sameName(m.getName(), name[0], name[1]) && m.getParameterTypes()[0].isAssignableFrom(childType)) {
					invoke(m, target, child);
					return;
				}
			}
		}
		for (String name : new String[] { tag, tag + "s", childType.getSimpleName() + "s" }) {
			Field f = field(target.getClass(), name);
			if (f != null && Collection.class.isAssignableFrom(f.getType())) {
				try {
					f.setAccessible(true);
					((Collection<Object>) f.get(target)).add(child);
					return;
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private s converterFor(Class<?> cls) {
		for (s c : converters) {
			if (cls.isAssignableFrom(c.type())) {
				return c;
			}
		}
		return null;
	}

	private boolean canConvert(Class<?> cls) {
		return cls == String.class || cls == Object.class || cls.isPrimitive() || cls == Character.class
				|| cls == Integer.class || cls == Long.class || cls == Double.class || cls == Float.class
				|| cls == Short.class || cls == Byte.class || cls == Boolean.class || cls.isEnum() || converterFor(cls) != null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object convert(String text, Class<?> cls) {
		if (cls == String.class || cls == Object.class) {
			return text;
		}
		s converter = converterFor(cls);
		if (converter != null) {
			return converter.fromString(text);
		}
		if (cls == int.class || cls == Integer.class) {
			return Integer.valueOf(text);
		}
		if (cls == long.class || cls == Long.class) {
			return Long.valueOf(text);
		}
		if (cls == double.class || cls == Double.class) {
			return Double.valueOf(text);
		}
		if (cls == float.class || cls == Float.class) {
			return Float.valueOf(text);
		}
		if (cls == short.class || cls == Short.class) {
			return Short.valueOf(text);
		}
		if (cls == byte.class || cls == Byte.class) {
			return Byte.valueOf(text);
		}
		if (cls == boolean.class || cls == Boolean.class) {
			return Boolean.valueOf(text);
		}
		if (cls == char.class || cls == Character.class) {
			return text.length() > 0 ? text.charAt(0) : '\0';
		}
		if (cls.isEnum()) {
			return Enum.valueOf((Class<Enum>) cls, text);
		}
		throw new IllegalStateException("no converter to " + cls.getName());
	}
}
