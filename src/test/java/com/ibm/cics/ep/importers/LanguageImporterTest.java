/*
 * Tests the copybook parser for COBOL, PL/I and C. Each test writes its lines to a temporary file,
 * runs parseCopybooks on it and checks the type, offset, length and precision of named fields,
 * along with the errors and warnings, which carry line numbers. The parse helper gathers every
 * element of the result into a map by name, so the checks find fields at any depth. A missing file
 * and an interrupted thread must each give no structure and an error.
 */
package com.ibm.cics.ep.importers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.cics.ep.importers.LanguageElement.DATATYPES;
import com.ibm.cics.ep.importers.LanguageImporter.LANGUAGES;
import com.ibm.cics.ep.importers.LanguageSubstructure.STRUCTURETYPE;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LanguageImporterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Map<String, AbstractLanguageItem> items = new HashMap<String, AbstractLanguageItem>();

	private LanguageParserOutput parse(LANGUAGES language, String structure, String... lines) throws Exception {
		return parse(false, language, structure, lines);
	}

	private LanguageParserOutput parse(boolean interrupt, LANGUAGES language, String structure, String... lines)
			throws Exception {
		// Lines are joined with newlines and written as ISO-8859-1, one byte per character; the
		// parser is given the file's name and folder separately.
		File file = folder.newFile();
		Files.write(file.toPath(), String.join("\n", lines).getBytes("ISO-8859-1"));
		if (interrupt) {
			// The interrupt flag is set before the call, so the parser finds it already set.
			Thread.currentThread().interrupt();
		}
		LanguageParserOutput out = LanguageImporter.parseCopybooks(file.getName(), file.getParent(), null, language,
				structure);
		if (out.getStructure() != null) {
			collect(out.getStructure());
		}
		return out;
	}

	private void collect(LanguageSubstructure structure) {
		for (AbstractLanguageItem item : structure.getElements()) {
			// putIfAbsent keeps the first element of a name in depth-first order, and the
			// recursion reaches fields inside groups and arrays.
			items.putIfAbsent(item.getLanguageVariableName(), item);
			if (item instanceof LanguageSubstructure) {
				collect((LanguageSubstructure) item);
			}
		}
	}

	/**
	 * Precision is the count of digits after the decimal point: TOTAL, declared S9(7)V99, is
	 * expected to have 2.
	 */
	private void field(String name, DATATYPES type, long offset, long length, int precision) {
		LanguageElement element = (LanguageElement) items.get(name);
		assertEquals(name, type, element.getDataType());
		assertEquals(name + " offset", offset, element.getOffset());
		assertEquals(name + " length", length, element.getLength());
		assertEquals(name + " precision", precision, element.getPrecision());
	}

	private LanguageSubstructure group(String name, long offset, long length) {
		LanguageSubstructure group = (LanguageSubstructure) items.get(name);
		assertEquals(name + " offset", offset, group.getOffset());
		assertEquals(name + " length", length, group.getLength());
		return group;
	}

	/**
	 * An array's length covers all its members: LINES has 3 elements of 6 bytes each (QTY 2 plus
	 * PRICE 4), so 18.
	 */
	private void array(String name, int count, long offset, long length) {
		LanguageSubstructure array = group(name, offset, length);
		assertEquals(STRUCTURETYPE.ARRAY, array.getType());
		assertEquals(count, array.getNumElements());
	}

	@Test
	public void cobolCopybook() throws Exception {
		// The first line is a comment by its asterisk, and the second holds text in columns 73 to
		// 80 that must not be read as code.
		LanguageParserOutput out = parse(LANGUAGES.COBOL, "ORDER",
				"000100* a comment line: 01 BAD PIC ?.",
				String.format("%-72s%s", "000200 01  OTHER PIC X(9).", "ORDER001"), // columns 73-80 are not code
				"       01  ORDER.",
				"           05  ID         PIC 9(6).",
				"           05  CUSTOMER.",
				"               10  NAME   PIC X(20).",
				"               10  RATE   USAGE COMP-2.",
				"           05  TOTAL      PIC S9(7)V99 COMP-3 VALUE ZERO.",
				"           05  LINES      OCCURS 3 TIMES.",
				"               10  QTY    PIC S9(4) BINARY.",
				"               10  PRICE  PIC 9(5)V9(2) PACKED-DECIMAL.",
				"           05  ALT-ID     REDEFINES ID PIC X(6).");
		assertArrayEquals(new String[0], out.getErrors());
		assertArrayEquals(new String[] { "line 8: VALUE ignored" }, out.getWarnings());
		assertEquals(57, out.getStructure().getLength());
		field("ID", DATATYPES.ZONED, 0, 6, 0);
		group("CUSTOMER", 6, 28);
		field("NAME", DATATYPES.CHAR, 6, 20, 0);
		field("RATE", DATATYPES.HFLOAT, 26, 8, 0);
		field("TOTAL", DATATYPES.PACKED, 34, 5, 2);
		array("LINES", 3, 39, 18);
		field("QTY", DATATYPES.SBINARY, 39, 2, 0);
		field("PRICE", DATATYPES.PACKED, 41, 4, 2);
		field("ALT-ID", DATATYPES.CHAR, 0, 6, 0);
		assertEquals("CUSTOMER", ((LanguageElement) items.get("NAME")).getParent().getLanguageVariableName());
	}

	/** PL/I pairs members so that padding goes before the structure where it can. */
	@Test
	public void pliStructure() throws Exception {
		// Each HIST element takes 16 bytes although its members need 11 (CODE 3, RATE 8), so HIST
		// spans 32 bytes and PRICE, seven zoned digits, starts at 10 + 32 = 42.
		LanguageParserOutput out = parse(LANGUAGES.PL1ENTERPRISE, "ACCOUNT",
				" /* an account */",
				" DCL 1 ACCOUNT,",
				"       2 FLAG      CHAR(1),",
				"       2 COUNT     FIXED BIN(31),",
				"       2 AMOUNT    FIXED DEC(9,2),",
				"       2 HIST(2),",
				"         3 CODE    CHAR(3),",
				"         3 RATE    FLOAT DEC(16),",
				"       2 PRICE     PIC '(5)9V99';");
		assertArrayEquals(new String[0], out.getErrors());
		field("FLAG", DATATYPES.CHAR, 0, 1, 0);
		field("COUNT", DATATYPES.SBINARY, 1, 4, 0);
		field("AMOUNT", DATATYPES.PACKED, 5, 5, 2);
		array("HIST", 2, 10, 32);
		field("CODE", DATATYPES.CHAR, 10, 3, 0);
		field("RATE", DATATYPES.HFLOAT, 13, 8, 0);
		field("PRICE", DATATYPES.ZONED, 42, 7, 2);
	}

	@Test
	public void pliFieldsOutsideAStructureFormOne() throws Exception {
		// With no level-1 structure, the declared fields form one: A, FIXED BIN(7), takes 2 bytes,
		// so B starts at offset 2.
		parse(LANGUAGES.PL1OTHER, "LOOSE", " DCL A FIXED BIN(7), B CHAR(2);");
		field("A", DATATYPES.SBINARY, 0, 2, 0);
		field("B", DATATYPES.CHAR, 2, 2, 0);
	}

	@Test
	public void cStruct() throws Exception {
		// Alignment in this example: count is an int at 4 after three pad bytes; name ends at 15,
		// so pts, made of shorts, starts at 16 with 4 bytes per point; totals holds a double, so
		// each element is 11 bytes rounded up to 16 and the array starts at 32, the next multiple
		// of 8 after 28; flags sits at 64, and 66 is rounded up to 72.
		LanguageParserOutput out = parse(LANGUAGES.C, "record",
				"#include <stdio.h>",
				"struct point { short x; short y; };",
				"typedef struct {",
				"    char code;  // padded to 4",
				"    int count;",
				"    char name[7];",
				"    struct point pts[3];",
				"    struct { double amount; char tag[3]; } totals[2];",
				"    unsigned short flags;",
				"} record;");
		assertArrayEquals(new String[0], out.getErrors());
		// The #include line yields a warning, not an error.
		assertArrayEquals(new String[] { "line 1: preprocessor line ignored" }, out.getWarnings());
		field("code", DATATYPES.CHAR, 0, 1, 0);
		field("count", DATATYPES.SBINARY, 4, 4, 0);
		field("name", DATATYPES.CHAR, 8, 7, 0);
		array("pts", 3, 16, 12);
		field("y", DATATYPES.SBINARY, 18, 2, 0);
		array("totals", 2, 32, 32);
		field("amount", DATATYPES.HFLOAT, 32, 8, 0);
		field("tag", DATATYPES.CHAR, 40, 3, 0);
		field("flags", DATATYPES.UBINARY, 64, 2, 0);
		assertEquals(72, out.getStructure().getLength());
	}

	@Test
	public void badLineIsAnErrorWithItsLineNumber() throws Exception {
		LanguageParserOutput out = parse(LANGUAGES.COBOL, "R",
				"       01  R.",
				"           05  A  PIC X(4).",
				"           05  B  PIC X(4) BOGUS.",
				"           05  C  PIC X(2).");
		// The bad line is reported with its number and then dropped while parsing goes on, so C
		// follows A directly at offset 4.
		assertArrayEquals(new String[] { "line 3: unexpected 'BOGUS'" }, out.getErrors());
		field("C", DATATYPES.CHAR, 4, 2, 0);
	}

	@Test
	public void missingFileIsAnError() {
		// A missing file gives a null structure, and the first error begins with "file not found".
		LanguageParserOutput out = LanguageImporter.parseCopybooks("none.h", folder.getRoot().getPath(), null,
				LANGUAGES.C, "x");
		assertNull(out.getStructure());
		assertTrue(out.getErrors()[0].startsWith("file not found"));
	}

	@Test
	public void interruptEndsTheParse() throws Exception {
		// With the thread interrupted the parse yields no structure and a single error.
		LanguageParserOutput out = parse(true, LANGUAGES.C, "s", "struct s { int a; };");
		assertNull(out.getStructure());
		assertArrayEquals(new String[] { "parse interrupted" }, out.getErrors());
	}
}
