/*
 * Turns the data declarations of a COBOL, PL/I, C or C++ source file into a tree of
 * LanguageSubstructure groups and LanguageElement fields with lengths, alignments and offsets, and
 * collects errors and warnings in a LanguageParserOutput. parseCopybooks runs the steps in a fixed
 * order: read splits the whole file into tokens, parse reads them one declaration at a time into a
 * root group, and pick selects the requested structure, lays it out with place (sequential for
 * COBOL and C, pairwise for PL/I) and then makes offsets absolute. COBOL and PL/I nest items by
 * level number through the parallel open and levels stacks, while C nests through recursion in
 * cType and keeps struct tags and typedefs in types. A ParseError abandons only the declaration it
 * occurs in. Each instance serves a single parse, since its token list, position and stacks are
 * never reset.
 */
package com.ibm.cics.ep.importers;

import com.ibm.cics.ep.importers.LanguageElement.DATATYPES;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data structures of a COBOL copybook, a PL/I include file or a C/C++ header and lays
 * them out as the compilers do on z/OS (31-bit).
 */
@SuppressWarnings("nls")
public class LanguageImporter {

	/** The source languages; UNKNOWN is the stored value while no language was ever chosen. */
	public enum LANGUAGES {
		COBOL, PL1ENTERPRISE, PL1OTHER, C, CPP, UNKNOWN;

		public String value() {
			return name();
		}

		/** @return the language that value() gave, or UNKNOWN */
		public static LANGUAGES fromValue(String value) {
			// Matching is on the exact, case-sensitive constant name; a null or unmatched string
			// gives UNKNOWN, which parseCopybooks then rejects as unsupported.
			return Arrays.stream(values()).filter(l -> l.value().equals(value)).findFirst().orElse(UNKNOWN);
		}
	}

	/** An unreadable line: ends the declaration it is in. */
	private static class ParseError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int line;

		ParseError(int line, String message) {
			super(message);
			this.line = line;
		}
	}

	/**
	 * One lexical unit with the 1-based source line it came from, so errors and warnings can name
	 * that line.
	 */
	private record Token(String s, int line) {
	}

	/**
	 * PL/I and C split these off as single-character tokens; COBOL words break only at whitespace.
	 */
	private static final String PUNCTUATION = "(),;:{}[]*=";
	/**
	 * COBOL clauses that are accepted but dropped: cobolEntry warns about each one and skips it
	 * with its operands, up to the next recognised clause or the period.
	 */
	private static final List<String> COBOL_IGNORED = Arrays.asList("VALUE", "VALUES", "SIGN", "LEADING",
			"TRAILING", "SYNC", "SYNCHRONIZED", "JUST", "JUSTIFIED", "BLANK", "GLOBAL", "EXTERNAL", "INDEXED",
			"ASCENDING", "DESCENDING", "DEPENDING");

	private final LANGUAGES language;
	private final LanguageParserOutput out = new LanguageParserOutput();
	private final List<Token> tokens = new ArrayList<Token>();
	/**
	 * Index of the next unread token; only next and accept advance it.
	 */
	private int pos;
	/** Open groups of the declaration being read, with their level numbers (COBOL, PL/I). */
	private final List<AbstractLanguageItem> open = new ArrayList<AbstractLanguageItem>();
	/**
	 * Parallel to open: levels.get(i) is the level number of open.get(i), and index 0 holds the
	 * root at level 0.
	 */
	private final List<Integer> levels = new ArrayList<Integer>();
	/** C struct tags ("struct name") and typedef names. */
	private final Map<String, AbstractLanguageItem> types = new HashMap<String, AbstractLanguageItem>();

	private LanguageImporter(LANGUAGES language) {
		this.language = language;
	}

	/**
	 * Parses a source file and returns the top-level structure named structure; fields declared in
	 * no structure form one structure of that name. Problems come back as errors and warnings in
	 * the output, never as exceptions. The parse ends when the thread is interrupted.
	 *
	 * @param tmpDir not needed by this parser
	 */
	public static LanguageParserOutput parseCopybooks(String filename, String directory, String tmpDir,
			LANGUAGES language, String structure) {
		LanguageImporter importer = new LanguageImporter(language);
		LanguageParserOutput out = importer.out;
		File file = new File(directory, filename);
		// These checks run before any reading, so an unsupported language or a missing file yields
		// one error and a null structure.
		if (language == null || language == LANGUAGES.UNKNOWN) {
			out.error(0, "unsupported language: " + language);
		} else if (!file.isFile()) {
			out.error(0, "file not found: " + file);
		} else {
			try {
				importer.read(file);
				LanguageSubstructure root = new LanguageSubstructure(structure);
				importer.parse(root);
				out.structure = importer.pick(root, structure);
			} catch (InterruptedException e) {
				out.error(0, "parse interrupted");
			} catch (IOException e) {
				out.error(0, "cannot read " + file + ": " + e);
			}
		}
		return out;
	}

	// ---- reading: one line reader and tokenizer for all languages

	private void read(File file) throws IOException, InterruptedException {
		// The whole file is tokenized before parsing starts; comment carries an open block comment
		// across lines, so one may span several lines.
		boolean cobol = language == LANGUAGES.COBOL;
		boolean comment = false;
		// a FileInputStream, unlike a file channel, is not closed by an interrupt: the check below sees it
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1))) {
			String line;
			for (int n = 1; (line = reader.readLine()) != null; n++) {
				// Thread.interrupted clears the flag as it tests it; the interrupt becomes
				// InterruptedException, which parseCopybooks reports as an error.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				String code = sourceColumns(line, n);
				for (int i = 0, len = code.length(); i < len;) {
					char ch = code.charAt(i);
					if (comment) {
						int end = code.indexOf("*/", i);
						comment = end < 0;
						i = end < 0 ? len : end + 2;
					} else if (Character.isWhitespace(ch)) {
						i++;
					} else if (!cobol && code.startsWith("/*", i)) {
						comment = true;
						i += 2;
					} else if (code.startsWith(cobol ? "*>" : "//", i) && !isPli()) {
						i = len;
					} else if (ch == '\'' || ch == '"') {
						// A quoted literal becomes one token including both quotes; without a
						// closing quote on the same line it runs to the end of the line.
						int end = code.indexOf(ch, i + 1);
						end = end < 0 ? len : end + 1;
						tokens.add(new Token(code.substring(i, end), n));
						i = end;
					} else if (!cobol && PUNCTUATION.indexOf(ch) >= 0) {
						tokens.add(new Token(String.valueOf(ch), n));
						i++;
					} else {
						// In COBOL, X(3) stays one token because parentheses don't split words
						// there, which lets expandPicture read it whole.
						int end = i;
						while (end < len && !Character.isWhitespace(code.charAt(end))
								&& (cobol || PUNCTUATION.indexOf(code.charAt(end)) < 0)) {
							end++;
						}
						String word = code.substring(i, end);
						char last = word.charAt(word.length() - 1);
						// COBOL separators stick to the word before them: 'PIC X(3).' yields PIC,
						// X(3) and a separate '.', which ends the entry. A bare '.' strips to an
						// empty word, so only the '.' token is added.
						if (cobol && (last == '.' || last == ',' || last == ';')) {
							word = word.substring(0, word.length() - 1); // a separator, not part of the word
						}
						if (!word.isEmpty()) {
							tokens.add(new Token(word, n));
						}
						if (cobol && last == '.') {
							tokens.add(new Token(".", n));
						}
						i = end;
					}
				}
			}
		}
	}

	/** The part of a line that holds code: COBOL columns 8-72 (7 = indicator), PL/I columns 2-72. */
	private String sourceColumns(String line, int n) {
		switch (language) {
		case COBOL:
			// Column 7 is the indicator: '*' or '/' marks a comment line and 'D' or 'd' a
			// debugging line, and all of these are dropped, as are lines too short to reach that
			// column.
			if (line.length() < 7 || "*/Dd".indexOf(line.charAt(6)) >= 0) {
				return "";
			}
			return line.substring(7, Math.min(72, line.length()));
		case PL1ENTERPRISE:
		case PL1OTHER:
			return line.length() < 2 ? "" : line.substring(1, Math.min(72, line.length()));
		default:
			// Preprocessor lines are dropped whole with a warning, so macros and includes are
			// never expanded.
			if (line.trim().startsWith("#")) {
				out.warning(n, "preprocessor line ignored");
				return "";
			}
			return line;
		}
	}

	private boolean isPli() {
		return language == LANGUAGES.PL1ENTERPRISE || language == LANGUAGES.PL1OTHER;
	}

	private Token peek() {
		return pos < tokens.size() ? tokens.get(pos) : null;
	}

	private Token next() {
		if (pos >= tokens.size()) {
			// Running out of tokens inside a declaration is reported against the line of the last
			// token.
			throw new ParseError(tokens.get(tokens.size() - 1).line(), "unexpected end of file");
		}
		return tokens.get(pos++);
	}

	private boolean at(String... words) {
		Token t = peek();
		if (t != null) {
			for (String word : words) {
				// Keywords match without regard to case, so pic and PIC, or dcl and DCL, are the
				// same.
				if (t.s().equalsIgnoreCase(word)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean accept(String word) {
		boolean found = at(word);
		pos += found ? 1 : 0;
		return found;
	}

	private void expect(String word) {
		Token t = next();
		if (!t.s().equalsIgnoreCase(word)) {
			throw new ParseError(t.line(), "'" + word + "' expected instead of '" + t.s() + "'");
		}
	}

	private int number() {
		Token t = next();
		try {
			// Integer.parseInt also accepts a leading sign, so '-1' passes as a number here.
			return Integer.parseInt(t.s());
		} catch (NumberFormatException e) {
			throw new ParseError(t.line(), "number expected instead of '" + t.s() + "'");
		}
	}

	private Token name() {
		Token t = next();
		// A name needs at least one character from [A-Za-z_$#@] among its word characters, $, #, @
		// and hyphens: WS-AMOUNT and 1ST-ITEM pass, while 05 and a bare '-' do not.
		if (!t.s().matches("[\\w$#@-]*[A-Za-z_$#@][\\w$#@-]*")) {
			throw new ParseError(t.line(), "name expected instead of '" + t.s() + "'");
		}
		return t;
	}

	private void warnIgnored(Token t) {
		out.warning(t.line(), t.s() + " ignored");
	}

	/** Reads one declaration; an unreadable one becomes an error and is skipped up to its end. */
	private void declaration(Runnable reader, String end) {
		try {
			reader.run();
		} catch (ParseError e) {
			out.error(e.line, e.getMessage());
			// Tokens are consumed until the end token itself has been consumed. If the failing
			// token already was the end (a ';' where a name was expected), nothing more is
			// skipped, so the next declaration is kept.
			while (!tokens.get(pos - 1).s().equals(end) && peek() != null && !next().s().equals(end)) {
				// skip the rest of the declaration
			}
		}
	}

	// ---- structure building shared by COBOL and PL/I: items nest by level number

	/** Closes the groups at level or deeper and returns the group that an item of that level joins. */
	private LanguageSubstructure parentFor(int level, int line) {
		// Example: with open levels 0, 1 and 5, a new level 3 item pops the level 5 item and joins
		// the level 1 group, while a level 10 item pops nothing and needs the level 5 item to be a
		// group.
		while (levels.get(levels.size() - 1) >= level) {
			AbstractLanguageItem closed = open.remove(open.size() - 1);
			levels.remove(levels.size() - 1);
			// A group is checked for members only when it is closed here.
			if (closed instanceof LanguageSubstructure && ((LanguageSubstructure) closed).getElements().isEmpty()) {
				out.error(closed.line, closed.name + " has no data type and no members");
			}
		}
		// Elementary items stay on the stack too, so a deeper item after one is rejected instead
		// of joining an outer group.
		if (!(open.get(open.size() - 1) instanceof LanguageSubstructure)) {
			throw new ParseError(line, open.get(open.size() - 1).name + " has a data type, so it can't have members");
		}
		return (LanguageSubstructure) open.get(open.size() - 1);
	}

	private void join(LanguageSubstructure parent, AbstractLanguageItem item, int level, Token t) {
		// Elementary items are pushed as well, which parentFor relies on to reject members under a
		// field.
		item.line = t.line();
		parent.add(item);
		open.add(item);
		levels.add(level);
	}

	private void parse(LanguageSubstructure root) {
		// Root is pushed at level 0, so COBOL levels 1-49 and the PL/I default level 1 never pop
		// it.
		open.add(root);
		levels.add(0);
		while (peek() != null) {
			switch (language) {
			case COBOL:
				declaration(() -> cobolEntry(), ".");
				break;
			case PL1ENTERPRISE:
			case PL1OTHER:
				declaration(() -> pliDeclare(), ";");
				break;
			default:
				// C does not use the level stacks: each top-level declaration adds straight into
				// root, and struct members nest through cType.
				declaration(() -> cDeclaration(root), ";");
			}
		}
		// Closing every group left open also checks the last ones for missing members; the root
		// stays.
		parentFor(1, 0);
	}

	// ---- COBOL data description entries

	private void cobolEntry() {
		Token t = next();
		if (!t.s().matches("\\d{1,2}")) {
			throw new ParseError(t.line(), "level number expected instead of '" + t.s() + "'");
		}
		int level = Integer.parseInt(t.s());
		// Level 66 and 88 entries take no storage of their own, so the entry is skipped up to its
		// period.
		if (level == 66 || level == 88) {
			out.warning(t.line(), "level " + level + " entry ignored");
			while (!next().s().equals(".")) {
				// skip it
			}
			return;
		}
		// A level 77 item counts as level 01, so it closes any open record and stands alone at the
		// top.
		level = level == 77 ? 1 : level;
		if (level < 1 || level > 49) {
			throw new ParseError(t.line(), "bad level number " + t.s());
		}
		LanguageSubstructure parent = parentFor(level, t.line());
		// When the level is followed directly by '.' or a clause keyword, the entry has no name
		// and is called FILLER.
		String name = at(".") || isCobolClause(peek()) ? "FILLER" : name().s();
		// USAGE starts from the enclosing group's, so after '01 G COMP.' a member with PIC 9(4) is
		// binary unless it gives its own USAGE; the root's is unset, which cobolField reads as
		// DISPLAY.
		String picture = null, usage = parent.inherit, redefines = null;
		List<Integer> dims = new ArrayList<Integer>();
		while (!accept(".")) {
			Token clause = next();
			String word = clause.s().toUpperCase();
			if (word.equals("PIC") || word.equals("PICTURE")) {
				accept("IS");
				if (at(".")) {
					throw new ParseError(clause.line(), "PICTURE string expected");
				}
				picture = next().s().toUpperCase();
			} else if (word.equals("USAGE")) {
				accept("IS");
				Token u = next();
				usage = usage(u);
				if (usage == null) {
					throw new ParseError(u.line(), "unsupported USAGE " + u.s());
				}
			} else if (usage(clause) != null) {
				usage = usage(clause);
			} else if (word.equals("OCCURS")) {
				// OCCURS keeps the upper bound: 'OCCURS 1 TO 10 DEPENDING ON N' gives a dimension
				// of 10, and DEPENDING is then warned about and skipped together with ON N.
				int count = number();
				dims.add(accept("TO") ? number() : count);
				accept("TIMES");
			} else if (word.equals("REDEFINES")) {
				redefines = name().s();
			} else if (COBOL_IGNORED.contains(word)) {
				warnIgnored(clause);
				while (!at(".") && !isCobolClause(peek())) {
					next();
				}
			} else {
				throw new ParseError(clause.line(), "unexpected '" + clause.s() + "'");
			}
		}
		AbstractLanguageItem item;
		// An entry without a PICTURE is a group unless its USAGE is COMP-1 or COMP-2, which need
		// none; a group passes its USAGE to its members through inherit.
		if (picture == null && !"COMP-1".equals(usage) && !"COMP-2".equals(usage)) {
			item = new LanguageSubstructure(name);
			((LanguageSubstructure) item).inherit = usage;
		} else {
			item = cobolField(name, picture, usage, t);
		}
		item.redefines = redefines;
		item.dims = dims.stream().mapToInt(Integer::intValue).toArray();
		join(parent, item, level, t);
	}

	private static boolean isCobolClause(Token t) {
		String word = t == null ? "" : t.s().toUpperCase();
		return word.matches("PIC|PICTURE|USAGE|OCCURS|REDEFINES") || usage(t) != null
				|| COBOL_IGNORED.contains(word);
	}

	/** @return the USAGE a word names (COMP-4 and BINARY as COMP, PACKED-DECIMAL as COMP-3), or null */
	private static String usage(Token t) {
		// COMPUTATIONAL is shortened first, so COMPUTATIONAL-3 reads as COMP-3; a null token gives
		// the empty word and so null.
		String word = t == null ? "" : t.s().toUpperCase().replace("COMPUTATIONAL", "COMP");
		switch (word) {
		case "DISPLAY": case "COMP-1": case "COMP-2": case "COMP-3":
			return word;
		case "COMP": case "COMP-4": case "COMP-5": case "BINARY":
			return "COMP";
		case "PACKED-DECIMAL":
			return "COMP-3";
		default:
			return null;
		}
	}

	/** The type and size of a COBOL elementary item from its PICTURE and USAGE. */
	private static LanguageElement cobolField(String name, String picture, String usage, Token t) {
		// COMP-1 and COMP-2 are 4- and 8-byte hexadecimal floats, and any PICTURE is ignored.
		if ("COMP-1".equals(usage) || "COMP-2".equals(usage)) {
			return new LanguageElement(name, DATATYPES.HFLOAT, usage.equals("COMP-1") ? 4 : 8, 0, 1);
		}
		String pic = expandPicture(picture, false, t);
		// Only S, X, A, 9, V and P may appear after expansion, so edited pictures are rejected.
		if (!pic.matches("S?[XA9VP]+")) {
			throw new ParseError(t.line(), "unsupported PICTURE " + picture);
		}
		int digits = pic.replaceAll("[^9]", "").length();
		// Any X or A makes the item alphanumeric. Its length counts X, A and 9, so XX99 gives 4
		// bytes, and only DISPLAY or no USAGE is allowed.
		if (!pic.matches("S?[9VP]+")) {
			if (usage != null && !usage.equals("DISPLAY")) {
				throw new ParseError(t.line(), "USAGE " + usage + " needs a numeric PICTURE");
			}
			return new LanguageElement(name, DATATYPES.CHAR, pic.replaceAll("[^XA9]", "").length(), 0, 1);
		}
		String unsigned = pic.replace("S", "");
		int point = unsigned.indexOf('V');
		// Precision is the number of decimal places and is negative for trailing scaling Ps: 999PP
		// gives 3 - 5 = -2, 9(5)V99 gives 2, and PP99 counts all its 9s and Ps, giving 4.
		int precision = point < 0 && !unsigned.startsWith("P")
				? unsigned.replaceAll("P+$", "").length() - unsigned.length()
				: unsigned.substring(point + 1).replaceAll("[^9P]", "").length();
		if ("COMP".equals(usage)) {
			// The size follows the digit count, with Ps not counted: up to 4 digits take 2 bytes,
			// up to 9 take 4, and more take 8, so S9(7) COMP is a 4-byte signed binary.
			return new LanguageElement(name, pic.startsWith("S") ? DATATYPES.SBINARY : DATATYPES.UBINARY,
					digits <= 4 ? 2 : digits <= 9 ? 4 : 8, precision, 1);
		}
		if ("COMP-3".equals(usage)) {
			// Two digits per byte plus a sign nibble: S9(5)V99 has 7 digits and takes 7 / 2 + 1 =
			// 4 bytes.
			return new LanguageElement(name, DATATYPES.PACKED, digits / 2 + 1, precision, 1);
		}
		// DISPLAY numerics take one byte per digit; P positions take none.
		return new LanguageElement(name, DATATYPES.ZONED, digits, precision, 1);
	}

	/** Writes out repeat counts: X(3) in COBOL, (3)X in PL/I, become XXX. */
	private static String expandPicture(String picture, boolean countFirst, Token t) {
		StringBuilder result = new StringBuilder();
		try {
			for (int i = 0; i < picture.length();) {
				int count = 1;
				// PL/I writes the count before the symbol and COBOL after it; either way the
				// symbol is appended count times.
				if (countFirst && picture.charAt(i) == '(') {
					int end = picture.indexOf(')', i);
					count = Integer.parseInt(picture.substring(i + 1, end));
					i = end + 1;
				}
				char symbol = picture.charAt(i++);
				if (!countFirst && i < picture.length() && picture.charAt(i) == '(') {
					int end = picture.indexOf(')', i);
					count = Integer.parseInt(picture.substring(i + 1, end));
					i = end + 1;
				}
				for (int n = 0; n < count; n++) {
					result.append(Character.toUpperCase(symbol));
				}
			}
		} catch (RuntimeException e) {
			// A missing ')' or a non-numeric count surfaces as an index or number exception, and
			// each is reported as one bad PICTURE error.
			throw new ParseError(t.line(), "bad PICTURE " + picture);
		}
		return result.toString();
	}

	// ---- PL/I DECLARE statements

	private void pliDeclare() {
		Token t = next();
		// Preprocessor statements such as %INCLUDE are warned about and skipped up to their ';'.
		if (t.s().startsWith("%")) {
			warnIgnored(t);
			while (!next().s().equals(";")) {
				// skip the preprocessor statement
			}
			return;
		}
		if (!t.s().equalsIgnoreCase("DCL") && !t.s().equalsIgnoreCase("DECLARE")) {
			throw new ParseError(t.line(), "DECLARE expected instead of '" + t.s() + "'");
		}
		// One DECLARE may list several items separated by commas, as in 'DCL 1 S, 2 A CHAR(4), 2 B
		// FIXED BIN(31);'.
		do {
			pliItem();
		} while (accept(","));
		expect(";");
		// All groups close at the end of each DECLARE, so a later DECLARE cannot add members to
		// them.
		parentFor(1, t.line());
	}

	private void pliItem() {
		Token first = peek();
		// An item without a level number is level 1, so it starts a new top-level item.
		int level = first != null && first.s().matches("\\d+") ? number() : 1;
		LanguageSubstructure parent = parentFor(level, first == null ? 0 : first.line());
		Token t = name();
		// Dimensions follow the name directly, as in 'A(10) CHAR(2)'.
		int[] dims = accept("(") ? pliDimensions() : new int[0];
		String base = null, scale = null, aligned = parent.inherit, picture = null;
		int characters = -1, precision = -1, fraction = 0;
		boolean unsigned = false;
		while (!at(",", ";")) {
			Token a = next();
			String word = a.s().toUpperCase();
			switch (word) {
			case "CHAR": case "CHARACTER":
				expect("(");
				characters = number();
				expect(")");
				break;
			case "PIC": case "PICTURE":
				picture = next().s().replace("'", "");
				break;
			// FIXED and FLOAT set the scale, and BIN and DEC (long forms cut to three letters) set
			// the base, in either order. A '(p,q)' after either gives precision and fraction, so
			// FIXED BIN(31) and FIXED(31) BIN read alike.
			case "FIXED": case "FLOAT": case "BIN": case "BINARY": case "DEC": case "DECIMAL":
				if (word.startsWith("F")) {
					scale = word;
				} else {
					base = word.substring(0, 3);
				}
				if (accept("(")) {
					precision = number();
					fraction = accept(",") ? number() : 0;
					expect(")");
				}
				break;
			case "ALIGNED": case "UNALIGNED":
				aligned = word;
				break;
			case "SIGNED": case "UNSIGNED":
				unsigned = word.equals("UNSIGNED");
				break;
			default:
				// Other attribute words, such as INIT(0) or BASED(P), are warned about and skipped
				// along with any balanced parenthesised argument; any other token is an error.
				if (!word.matches("[A-Z_$#@][\\w$#@]*")) {
					throw new ParseError(a.line(), "unexpected '" + a.s() + "'");
				}
				warnIgnored(a);
				for (int depth = accept("(") ? 1 : 0; depth > 0;) {
					String s = next().s();
					depth += s.equals("(") ? 1 : s.equals(")") ? -1 : 0;
				}
			}
		}
		AbstractLanguageItem item;
		// An item without any data attribute is a group, and its ALIGNED or UNALIGNED passes to
		// its members.
		if (base == null && scale == null && picture == null && characters < 0) {
			item = new LanguageSubstructure(t.s());
			((LanguageSubstructure) item).inherit = aligned;
		} else if (picture != null || characters >= 0) {
			String pic = picture == null ? "" : expandPicture(picture, true, t);
			boolean zoned = pic.matches("[9VTIR]+");
			item = new LanguageElement(t.s(), zoned ? DATATYPES.ZONED : DATATYPES.CHAR,
					picture == null ? characters : pic.replace("V", "").length(),
					zoned && pic.contains("V") ? pic.length() - pic.indexOf('V') - 1 : 0, 1);
		} else {
			item = pliArithmetic(t.s(), "FLOAT".equals(scale), "BIN".equals(base), precision, fraction, unsigned);
			// UNALIGNED changes only arithmetic items here, since character items are already
			// byte-aligned.
			item.align = "UNALIGNED".equals(aligned) ? 1 : item.align;
		}
		item.dims = dims;
		join(parent, item, level, t);
	}

	/** The type, size and alignment of a PL/I FIXED or FLOAT, BINARY or DECIMAL item (ALIGNED). */
	private LanguageElement pliArithmetic(String name, boolean isFloat, boolean binary, int precision,
			int fraction, boolean unsigned) {
		if (isFloat) {
			// A binary float of up to 21 bits or a decimal float of up to 6 digits takes 4 bytes,
			// up to 53 or 16 takes 8, and more takes 16; alignment is capped at 8.
			int p = precision > 0 ? precision : binary ? 21 : 6;
			int size = p <= (binary ? 21 : 6) ? 4 : p <= (binary ? 53 : 16) ? 8 : 16;
			return new LanguageElement(name, DATATYPES.HFLOAT, size, 0, Math.min(size, 8));
		}
		if (binary) {
			// An unsigned item needs one bit fewer: UNSIGNED FIXED BIN(8) counts as 7 and takes 1
			// byte under PL1ENTERPRISE, the only language that allows 1-byte binaries, and 2 bytes
			// otherwise. Binaries align on their size.
			int p = (precision > 0 ? precision : 15) - (unsigned ? 1 : 0);
			int size = p <= 7 && language == LANGUAGES.PL1ENTERPRISE ? 1 : p <= 15 ? 2 : p <= 31 ? 4 : 8;
			return new LanguageElement(name, unsigned ? DATATYPES.UBINARY : DATATYPES.SBINARY, size, fraction,
					size);
		}
		// FIXED or DEC given alone also ends here. The default is 5 digits (3 bytes), and FIXED
		// DEC(7,2) takes 7 / 2 + 1 = 4 bytes, byte-aligned.
		return new LanguageElement(name, DATATYPES.PACKED, (precision > 0 ? precision : 5) / 2 + 1, fraction, 1);
	}

	/** Reads the bounds after "(" up to ")": n or low:high per dimension. */
	private int[] pliDimensions() {
		List<Integer> dims = new ArrayList<Integer>();
		do {
			int bound = number();
			// A low:high pair gives high - low + 1 elements, so (0:9, 5) gives dimensions 10 and
			// 5.
			dims.add(accept(":") ? number() - bound + 1 : bound);
		} while (accept(","));
		expect(")");
		return dims.stream().mapToInt(Integer::intValue).toArray();
	}

	// ---- C and C++ declarations

	private void cDeclaration(LanguageSubstructure into) {
		boolean typedef = false;
		// Storage-class and qualifier words may come before the type in any order; only typedef
		// has any effect.
		while (at("typedef", "static", "const", "volatile", "extern", "register")) {
			Token t = next();
			if (t.s().equals("typedef")) {
				typedef = true;
			} else {
				warnIgnored(t);
			}
		}
		AbstractLanguageItem type = cType();
		// A type with no declarator, such as 'struct tag { ... };', declares nothing itself; cType
		// has already recorded the tag.
		if (accept(";")) {
			return;
		}
		do {
			Token t = name();
			List<Integer> dims = new ArrayList<Integer>();
			// Each [n] adds a dimension in written order, so 'int m[2][3]' gets dimensions 2 and
			// 3.
			while (accept("[")) {
				dims.add(number());
				expect("]");
			}
			AbstractLanguageItem item = instance(type, t.s(), dims);
			item.line = t.line();
			// A typedef stores the named copy, with its dimensions, for later lookups instead of
			// adding storage.
			if (typedef) {
				types.put(t.s(), item);
			} else {
				into.add(item);
			}
		} while (accept(","));
		expect(";");
	}

	/** Reads a type: a struct (with its members or by its tag), a base type or a typedef name. */
	private AbstractLanguageItem cType() {
		// 'struct tag' without '{' refers to an earlier definition; a struct without a tag must
		// have a body.
		if (accept("struct")) {
			Token tag = at("{") ? null : name();
			if (!accept("{")) {
				return known("struct " + tag.s(), tag);
			}
			LanguageSubstructure struct = new LanguageSubstructure(tag == null ? "" : tag.s());
			while (!accept("}")) {
				if (peek() == null) {
					throw new ParseError(tokens.get(pos - 1).line(), "'}' expected");
				}
				// Each member is its own declaration, so a bad member is reported and skipped up
				// to its ';' while the rest of the struct still parses.
				declaration(() -> cDeclaration(struct), ";");
			}
			if (tag != null) {
				// The tag is registered only after the closing brace, so a struct cannot use its
				// own tag as a member type.
				types.put("struct " + tag.s(), struct);
			}
			return struct;
		}
		List<String> words = new ArrayList<String>();
		while (at("unsigned", "signed", "char", "short", "int", "long", "float", "double")) {
			words.add(next().s());
		}
		if (words.isEmpty()) {
			Token t = name();
			return known(t.s(), t);
		}
		// Any combination containing char is one byte of character data, signed or not.
		if (words.contains("char")) {
			return new LanguageElement("", DATATYPES.CHAR, 1, 0, 1);
		}
		boolean floating = words.contains("float") || words.contains("double");
		// Sizes follow 31-bit z/OS: short 2, float 4, double 8, long double 16, long long 8, and
		// int or long 4.
		int size = words.contains("short") ? 2 : words.contains("float") ? 4 : words.contains("double")
				? (words.contains("long") ? 16 : 8) : words.indexOf("long") != words.lastIndexOf("long") ? 8 : 4;
		return new LanguageElement("", floating ? DATATYPES.HFLOAT : words.contains("unsigned") ? DATATYPES.UBINARY
				: DATATYPES.SBINARY, size, 0, Math.min(size, 8));
	}

	/** @return the type a typedef name or struct tag (C++ needs no "struct") names; null if none and no token */
	private AbstractLanguageItem known(String name, Token t) {
		// The exact key is tried first, then the name with 'struct ' in front, so a bare tag is
		// accepted as in C++ whatever the language.
		AbstractLanguageItem type = types.containsKey(name) ? types.get(name) : types.get("struct " + name);
		// pick passes no token, so a miss there returns null instead of raising an error.
		if (type == null && t != null) {
			throw new ParseError(t.line(), "unknown type " + name);
		}
		return type;
	}

	/** A copy of a type under a name; a char array becomes one character field of its last dimension. */
	private static AbstractLanguageItem instance(AbstractLanguageItem type, String name, List<Integer> dims) {
		AbstractLanguageItem item;
		if (type instanceof LanguageElement) {
			LanguageElement e = (LanguageElement) type;
			item = new LanguageElement(name, e.dataType, e.length, e.precision, e.align);
			// Only a plain char, not a typedef'd char array, absorbs a dimension: 'char
			// name[2][8]' becomes an 8-byte character field with dimension 2.
			if (e.dataType == DATATYPES.CHAR && e.length == 1 && e.dims.length == 0 && !dims.isEmpty()) {
				item.length = dims.remove(dims.size() - 1);
			}
		} else {
			item = new LanguageSubstructure(name);
			// Members are copied recursively, so each use of a struct or typedef gets its own
			// items and place can set their offsets without touching the stored type.
			for (AbstractLanguageItem member : ((LanguageSubstructure) type).getElements()) {
				((LanguageSubstructure) item).add(instance(member, member.name, new ArrayList<Integer>()));
			}
		}
		// The type's own dimensions go after the declared ones: with 'typedef int V[3]; V a[2];'
		// the item a gets dimensions 2 and 3.
		for (int dim : type.dims) {
			dims.add(dim);
		}
		item.dims = dims.stream().mapToInt(Integer::intValue).toArray();
		item.line = type.line;
		return item;
	}

	// ---- choosing the structure and laying it out

	private LanguageSubstructure pick(LanguageSubstructure root, String structure) {
		// The first choice is a top-level group of that name, compared without regard to case.
		LanguageSubstructure result = (LanguageSubstructure) root.getElements().stream()
				.filter(i -> i instanceof LanguageSubstructure && i.name.equalsIgnoreCase(structure)).findFirst()
				.orElse(null);
		// Next comes a C struct tag or typedef of that name, copied under the requested name.
		AbstractLanguageItem type = known(structure, null);
		if (result == null && type instanceof LanguageSubstructure) {
			result = (LanguageSubstructure) instance(type, structure, new ArrayList<Integer>());
		}
		// The last resort gathers the top-level elementary fields for files that declare no
		// enclosing structure; groups are left out.
		if (result == null) {
			result = new LanguageSubstructure(structure);
			for (AbstractLanguageItem item : root.getElements()) {
				if (!(item instanceof LanguageSubstructure)) {
					result.add(item);
				}
			}
			if (result.getElements().isEmpty()) {
				out.error(0, "structure " + structure + " not found");
				return null;
			}
		}
		AbstractLanguageItem top = place(result);
		// When the chosen structure has dimensions of its own, place returns an array around it,
		// and that array is wrapped in a structure of the requested name.
		if (top != result) {
			result = new LanguageSubstructure(structure);
			result.add(top);
			result.length = top.length;
		}
		// Up to here each offset is relative to its enclosing item.
		absolute(result);
		return result;
	}

	/** Lays out an item's members (offsets relative to the item) and makes it an array if it has dimensions. */
	private AbstractLanguageItem place(AbstractLanguageItem item) {
		if (item instanceof LanguageSubstructure) {
			LanguageSubstructure struct = (LanguageSubstructure) item;
			List<AbstractLanguageItem> members = struct.getElements();
			for (int i = 0; i < members.size(); i++) {
				// Members are laid out first because a group's size and alignment depend on
				// theirs; a member with dimensions is replaced in the list by its array.
				members.set(i, place(members.get(i)));
			}
			if (isPli()) {
				pairwise(struct);
			} else {
				sequential(struct);
			}
		}
		AbstractLanguageItem result = item;
		// Wrapping runs from the last dimension outwards, so dimensions 2 and 3 give an array of 2
		// whose element is an array of 3. Each array's length is the count times the element
		// length rounded up to its alignment.
		for (int i = item.dims.length - 1; i >= 0; i--) {
			result = new LanguageSubstructure(result, item.dims[i]);
		}
		return result;
	}

	/**
	 * COBOL and C: each member at the next offset its alignment allows (COBOL: 1), or where the
	 * earlier member it redefines starts.
	 */
	private void sequential(LanguageSubstructure struct) {
		List<AbstractLanguageItem> members = struct.getElements();
		long end = 0;
		for (int i = 0; i < members.size(); i++) {
			AbstractLanguageItem member = members.get(i);
			// For C, 'char c; int i;' puts c at 0 and i at roundUp(1, 4) = 4, giving an 8-byte
			// struct aligned on 4. COBOL fields all have alignment 1, so they pack without gaps.
			member.offset = member.redefines == null ? roundUp(end, member.align) : -1;
			// A REDEFINES item starts where the first earlier member of that name starts, with
			// case ignored. An unknown name is an error, and the item is then placed at the
			// current end.
			for (int j = 0; j < i && member.offset < 0; j++) {
				member.offset = members.get(j).name.equalsIgnoreCase(member.redefines) ? members.get(j).offset : -1;
			}
			if (member.offset < 0) {
				out.error(member.line, member.redefines + " to redefine not found");
				member.offset = end;
			}
			// end is the furthest byte so far, so a redefinition longer than the item it overlays
			// still makes the group larger.
			end = Math.max(end, member.offset + member.length);
			struct.align = Math.max(struct.align, member.align);
		}
		struct.length = roundUp(end, struct.align);
	}

	/**
	 * PL/I structure mapping: the first member starts at its offset from a doubleword boundary, each
	 * next one at its first valid position after the unit so far, and the unit then moves up to it
	 * as far as the unit's own alignment allows, so padding goes before the structure if it can.
	 */
	private static void pairwise(LanguageSubstructure struct) {
		// With alignment offsets of 0, 'DCL 1 S, 2 A CHAR(1), 2 B FIXED BIN(31);' gives A at 0,
		// then at = 1 + 3 = 4 and shifted = 3. So B lies at offset 1, the length is 5 with
		// alignment 4, and S starts 3 bytes past a doubleword boundary.
		long length = -1, start = 0;
		int align = 1;
		for (AbstractLanguageItem member : struct.getElements()) {
			if (length < 0) {
				member.offset = 0;
				length = member.length;
				align = member.align;
				start = member.alignOffset;
				continue;
			}
			// at is the first position after the unit, counted from a doubleword boundary, that
			// fits the member's alignment and alignment offset.
			long at = start + length + Math.floorMod(member.alignOffset - start - length, member.align);
			// shifted moves the unit's start as late as its own alignment allows, so that it ends
			// closer to at and the padding falls before it.
			long shifted = at - length - Math.floorMod(at - length - start, align);
			member.offset = at - shifted;
			length = at + member.length - shifted;
			align = Math.max(align, member.align);
			start = Math.floorMod(shifted, 8);
		}
		// An empty group gets length 0 instead of the -1 marker.
		struct.length = Math.max(length, 0);
		struct.align = align;
		struct.alignOffset = (int) start;
	}

	private static void absolute(LanguageSubstructure struct) {
		for (AbstractLanguageItem member : struct.getElements()) {
			// Offsets are added top-down, so an array's single element ends up at the array's own
			// offset.
			member.offset += struct.offset;
			if (member instanceof LanguageSubstructure) {
				absolute((LanguageSubstructure) member);
			}
		}
	}

	static long roundUp(long value, int align) {
		// align must be at least 1 because it is a divisor: roundUp(5, 4) = 8 and roundUp(8, 4) =
		// 8.
		return (value + align - 1) / align * align;
	}
}
