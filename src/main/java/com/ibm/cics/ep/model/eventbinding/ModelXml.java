/*
 * Converts model objects to and from XML by reflecting over their fields, and deep-copies them the
 * same way. marshall builds a DOM through write, stamps the root with the schema version and
 * serializes it to bytes. unmarshall parses the bytes, picks the schema from that version,
 * rebuilds the tree through read, then calls each event specification's resolve to restore what
 * the document does not hold. copy runs write then read in memory and leaves resolving to its
 * caller.
 */
package com.ibm.cics.ep.model.eventbinding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The file format, one rule for every model class: an object is an element named after its
 * class; its non-transient fields in declaration order (superclass first) become attributes when
 * they are strings, numbers, booleans or enums, and otherwise a child element named after the
 * field that wraps the object (or the list's objects). Null values and empty lists are left out;
 * reading leaves an absent object as the constructor made it. The root element carries the
 * schema version.
 */
@SuppressWarnings("nls")
final class ModelXml {
	private static final String SCHEMA_VERSION = "schemaVersion";
	/**
	 * classFor tries these prefixes in order, so elements are matched by simple class name alone,
	 * and a name present in two packages resolves to the first.
	 */
	private static final String[] PACKAGES = { "com.ibm.cics.ep.model.eventbinding.", "com.ibm.cics.ep.model.eventbinding.capture.",
			"com.ibm.cics.ep.model.eventbinding.dispatch." };

	private ModelXml() {
	}

	static ByteArrayInputStream marshall(EventBinding binding) throws MarshallException {
		try {
			Document document = newDocument();
			Element root = write(document, binding);
			root.setAttribute(SCHEMA_VERSION, binding.getSchema().getVersion());
			document.appendChild(root);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return new ByteArrayInputStream(out.toByteArray());
		} catch (ParserConfigurationException | TransformerException | IllegalAccessException e) {
			throw new MarshallException(e.toString(), e);
		}
	}

	static EventBinding unmarshall(InputStream in) throws MarshallException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and throws only on fatal
			// ones, so a well-formed document with lesser errors is still read.
			builder.setErrorHandler(new DefaultHandler()); // report by exception only, not on stderr
			Element root = builder.parse(in).getDocumentElement();
			Schema schema = SchemaManager.forVersion(root.getAttribute(SCHEMA_VERSION));
			if (schema == null)
				throw new MarshallException("unsupported schema version \"" + root.getAttribute(SCHEMA_VERSION) + "\"");
			// The root may be EventBinding or a subclass such as EPAdapter; a document whose root
			// is, say, EventSpecification fails this check.
			EventBinding binding = (EventBinding) check(EventBinding.class, read(null, root));
			binding.schema = schema;
			for (EventSpecification spec : binding.getEventSpecificationList()) {
				// Passing the file's own index rejects capture points newer than its version: a
				// "1.0" file (index 0) naming a point first supported at index 3 gets "unsupported
				// capture point".
				String reason = spec.resolve(schema.index);
				if (reason != null)
					throw new MarshallException(reason);
			}
			return binding;
		} catch (ParserConfigurationException | SAXException | IOException | ReflectiveOperationException | IllegalArgumentException e) {
			throw new MarshallException(e.toString(), e);
		}
	}

	/**
	 * @return a deep copy of a model object (transient fields left as the constructor sets them)
	 */
	@SuppressWarnings("unchecked")
	static <T> T copy(T object) throws CloneNotSupportedException {
		try {
			// No text is produced; the DOM tree is read straight back, and the copy's transient
			// fields stay as constructed until the caller sets them.
			return (T) read(null, write(newDocument(), object));
		} catch (ParserConfigurationException | ReflectiveOperationException | MarshallException e) {
			CloneNotSupportedException failure = new CloneNotSupportedException(e.toString());
			failure.initCause(e);
			throw failure;
		}
	}

	private static Document newDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static Element write(Document document, Object object) throws IllegalAccessException {
		Element element = document.createElement(object.getClass().getSimpleName());
		for (Field field : fields(object.getClass())) {
			// Primitive fields come back boxed and never null, so they are always written, zeros
			// and false included.
			Object value = field.get(object);
			// Skipping empty lists loses nothing: read finds no holder, children returns nothing,
			// and the list is left empty.
			if (value == null || (value instanceof List && ((List<?>) value).isEmpty()))
				continue;
			if (isScalar(field.getType())) {
				// read parses this back with valueOf, so an enum round-trips only while its
				// toString returns the constant name.
				element.setAttribute(field.getName(), value.toString());
			} else {
				Element holder = document.createElement(field.getName());
				// A single object is wrapped in a one-item list so both cases share one path; a
				// LocationFilter field holding an ApiLocationFilter writes
				// <locationFilter><ApiLocationFilter/></locationFilter>.
				for (Object item : (value instanceof List) ? (List<?>) value : List.of(value))
					holder.appendChild(write(document, item));
				element.appendChild(holder);
			}
		}
		return element;
	}

	/**
	 * Reads an element into the given object when it is of the element's class (so what its
	 * constructor set up is kept), otherwise into a new object.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object read(Object object, Element element) throws ReflectiveOperationException, MarshallException {
		// Root and list items arrive as null and are always created anew; a field's current value
		// is reused only when its class matches the tag.
		if (object == null || !object.getClass().getSimpleName().equals(element.getTagName())) {
			Constructor<?> constructor = classFor(element.getTagName()).getDeclaredConstructor();
			// Needed because many model constructors are package-private, some in other packages.
			constructor.setAccessible(true);
			object = constructor.newInstance();
		}
		for (Field field : fields(object.getClass())) {
			String name = field.getName();
			Class<?> type = field.getType();
			if (isScalar(type)) {
				// An absent attribute sets a String or enum field to null, overriding any
				// initializer such as locationName's empty string, while a primitive keeps its
				// constructor value.
				if (!element.hasAttribute(name)) {
					if (!type.isPrimitive())
						field.set(object, null);
					continue;
				}
				String text = element.getAttribute(name);
				// Boolean.valueOf yields true only for "true" in any case, so "yes" reads as
				// false; any type other than String, int, short or boolean is taken as an enum.
				field.set(object, type == String.class ? text : type == int.class ? Integer.valueOf(text) : type == short.class ? Short.valueOf(text)
						: type == boolean.class ? Boolean.valueOf(text) : Enum.valueOf((Class<Enum>) type, text));
				continue;
			}
			List<Element> items = children(child(element, name));
			if (List.class.isAssignableFrom(type)) {
				// The item class comes from the field's declared type argument, e.g.
				// KeywordPredicate for List<KeywordPredicate>, and check enforces it.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				// Lists are filled in place, never replaced, so the field must already hold a
				// mutable list from its initializer.
				List<Object> list = (List<Object>) field.get(object);
				list.clear();
				for (Element item : items)
					list.add(check(itemType, read(null, item)));
			} else if (items.size() > 1) {
				throw new MarshallException("more than one element in " + name);
			} else if (!items.isEmpty()) {
				field.set(object, check(type, read(field.get(object), items.get(0))));
			}
		}
		return object;
	}

	private static Object check(Class<?> type, Object object) throws MarshallException {
		if (!type.isInstance(object))
			throw new MarshallException(object.getClass().getSimpleName() + " is not a " + type.getSimpleName());
		return object;
	}

	private static Class<?> classFor(String simpleName) throws MarshallException {
		for (String prefix : PACKAGES) {
			try {
				return Class.forName(prefix + simpleName);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new MarshallException("unknown element " + simpleName);
	}

	private static boolean isScalar(Class<?> type) {
		return type.isPrimitive() || type == String.class || type.isEnum();
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up to Object; prepending each superclass's fields puts them first,
		// so for B extends A the order is A's fields, then B's.
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
					field.setAccessible(true);
					own.add(field);
				}
			}
			fields.addAll(0, own);
		}
		return fields;
	}

	private static Element child(Element element, String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name))
				return (Element) node;
		}
		return null;
	}

	/**
	 * Skips text nodes, including the whitespace the indenting transformer inserts between
	 * elements.
	 */
	private static List<Element> children(Element holder) {
		List<Element> elements = new ArrayList<Element>();
		if (holder != null) {
			NodeList nodes = holder.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element)
					elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}
}
