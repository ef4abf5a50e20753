/*
 * Tests DataReadService on workbooks and CSV files written to a temporary folder. Each test parses
 * a field list into a DataSet with ModelMapper, reads the file and checks the values per code from
 * computeValues, together with the messages gathered in msgs. Covers fixed ranges, columns found
 * by header, recurrences, missing sheets or columns, enum conversion, xls and CSV input, and
 * csvToXLSX.
 */
package Services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Json.ModelMapper;

import Model.DataSet;

import Res.ResXls;

import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataReadServiceTest {

	/**
	 * Named in JSON by its binary name, Services.DataReadServiceTest$Color, as a nested class.
	 */
	public enum Color {
		RED, GREEN
	}

	@TempDir
	File dir;

	/**
	 * Collects the messages of read; each test gets a fresh list, as JUnit makes a new instance
	 * per test method.
	 */
	private final GRIFMessages msgs = new GRIFMessages();

	/**
	 * Sheets "Other" (index 0) and "Data" (index 1), the latter holding the rows given.
	 */
	private File workbook(final Workbook wb, final String name, final Object[]... rows) throws Exception {
		// Other is created first, so Data has index 1 and tabIdx 1 reaches it.
		wb.createSheet("Other");
		final Sheet sheet = wb.createSheet("Data");
		for (int r = 0; r < rows.length; r++) {
			final Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// Numbers are stored as double cells, so 10 becomes 10.0; any other value is cast
				// to String.
				if (rows[r][c] instanceof Number)
					row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
				else
					row.createCell(c).setCellValue((String) rows[r][c]);
			}
		}
		final File file = new File(dir, name);
		// Closes the workbook as well as the stream once it is written.
		try (wb; FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		return file;
	}

	/**
	 * Row 1 holds the headers Name, Price, Q1 and Q2 in columns A to D; rows 2 and 3 hold apple
	 * 1.5 10 20 and pear 2.25 11 21.
	 */
	private File prices() throws Exception {
		return workbook(new XSSFWorkbook(), "prices.xlsx", new Object[] { "Name", "Price", "Q1", "Q2" },
				new Object[] { "apple", 1.5, 10, 20 }, new Object[] { "pear", 2.25, 11, 21 });
	}

	private Map<String, List<?>> read(final File file, final String fields) throws Exception {
		final DataSet set = new ModelMapper().readValue("{\"descKey\": \"DEFINITION\", \"fields\": [" + fields + "]}",
				DataSet.class);
		return new DataReadService().read(file, set, msgs).computeValues();
	}

	@Test
	void readsAFixedRangeAndAColumnFoundByItsHeader() throws Exception {
		final Map<String, List<?>> values = read(prices(),
				"{\"code\": \"price\", \"tabIdx\": 1, \"columnName\": \"Price\", \"type\": \"java.lang.Double\"},"
						+ "{\"code\": \"names\", \"tabName\": \"Data\", \"useRangeDefinition\": true, \"range\": \"A2:A3\","
						+ " \"type\": \"java.lang.String\"}");
		// Keys keep the order of the fields, not an alphabetical one.
		assertEquals(List.of("price", "names"), List.copyOf(values.keySet()));
		assertEquals(List.of(1.5, 2.25), values.get("price"));
		assertEquals(List.of("apple", "pear"), values.get("names"));
		assertTrue(msgs.isEmpty());
	}

	@Test
	void readsRecurrencesByColumnAndByLine() throws Exception {
		final Map<String, List<?>> values = read(prices(),
				"{\"code\": \"q\", \"tabName\": \"Data\", \"useRangeDefinition\": true, \"range\": \"C2:C3\","
						+ " \"recurrent\": true, \"recurrence\": {\"type\": \"BY_COL\", \"by\": 1, \"count\": 2},"
						+ " \"type\": \"java.lang.Integer\"},"
						+ "{\"code\": \"row\", \"tabName\": \"Data\", \"useRangeDefinition\": true, \"range\": \"B2:C2\","
						+ " \"recurrent\": true, \"recurrence\": {\"type\": \"BY_LINE\", \"by\": 1, \"count\": 2},"
						+ " \"type\": \"java.lang.Double\"}");
		// C2:C3 moved one column gives q_1 from D2:D3, that is 20 and 21; B2:C2 moved one line
		// gives row_1 from B3:C3, that is 2.25 and 11.0. Keys are the code, an underscore and the
		// repeat index from 0.
		assertEquals(Map.of("q_0", List.of(10, 11), "q_1", List.of(20, 21), "row_0", List.of(1.5, 10.),
				"row_1", List.of(2.25, 11.)), values);
	}

	@Test
	void reportsMissingSheetsAndFailingRangesByRequirement() throws Exception {
		read(prices(), "{\"code\": \"a\", \"tabName\": \"Nope\", \"type\": \"java.lang.String\"},"
				+ "{\"code\": \"b\", \"tabName\": \"Gone\", \"optional\": true, \"type\": \"java.lang.String\"},"
				+ "{\"code\": \"e\", \"tabIdx\": 5, \"optional\": true, \"type\": \"java.lang.String\"},"
				+ "{\"code\": \"c\", \"tabName\": \"Data\", \"optional\": true, \"columnName\": \"Q9\","
				+ " \"type\": \"java.lang.String\"},"
				+ "{\"code\": \"d\", \"tabName\": \"Data\", \"columnName\": \"Q9\", \"type\": \"java.lang.String\"}");
		// Only the required missing sheet and the two missing Q9 columns report. An optional
		// missing sheet, by name or by index, adds nothing, and an optional missing column gives a
		// WARNING instead of SEVERE.
		assertEquals(List.of(new DefaultGRIFMessage(Level.SEVERE, "Sheet is null : Nope"),
				new DefaultGRIFMessage(Level.WARNING, "Column definition has not been found (Q9)"),
				new DefaultGRIFMessage(Level.SEVERE, "Column definition has not been found (Q9)")), msgs);
	}

	@Test
	void reportsAnEnumCellThatMatchesNoName() throws Exception {
		final File file = workbook(new XSSFWorkbook(), "colors.xlsx", new Object[] { "red", "blue", 1 });
		final Map<String, List<?>> values = read(file, "{\"code\": \"c\", \"tabIdx\": 1, \"useRangeDefinition\": true,"
				+ " \"range\": \"A1:C1\", \"type\": \"Services.DataReadServiceTest$Color\"}");
		// Three cells give two values; blue, which matches no constant name, is reported once as
		// SEVERE with the allowed names.
		assertEquals(List.of(Color.RED, Color.GREEN), values.get("c"));
		assertEquals(List.of(new DefaultGRIFMessage(Level.SEVERE, ResXls.msgFormat(ResXls.VERIFY_ENUM, "blue", "RED, GREEN"))),
				msgs);
	}

	@Test
	void readsASemicolonCsv() throws Exception {
		final File csv = new File(dir, "data.csv");
		// Fields split on semicolons: " apple " is read back as apple, and the empty first field
		// of the last line as null.
		Files.writeString(csv.toPath(), "Name;Price\n apple ;1.5\n;2\n");
		final Map<String, List<?>> values = read(csv,
				"{\"code\": \"n\", \"tabIdx\": 0, \"useRangeDefinition\": true, \"range\": \"A2:A3\", \"type\": \"java.lang.String\"},"
						+ "{\"code\": \"p\", \"tabIdx\": 0, \"columnName\": \"Price\", \"type\": \"java.lang.Double\"}");
		assertEquals(List.of("apple", List.of(1.5, 2.)), List.of(values.get("n").get(0), values.get("p")));
		assertNull(values.get("n").get(1));
	}

	@Test
	void readsAnXlsWorkbook() throws Exception {
		// A single-cell range, A1, given with no colon.
		final Map<String, List<?>> values = read(workbook(new HSSFWorkbook(), "old.xls", new Object[] { "x" }),
				"{\"code\": \"x\", \"tabName\": \"Data\", \"useRangeDefinition\": true, \"range\": \"A1\","
						+ " \"type\": \"java.lang.String\"}");
		assertEquals(Map.of("x", List.of("x")), values);
	}

	@Test
	void convertsATabCsvToXlsx() throws Exception {
		final File csv = new File(dir, "t.csv");
		// Tab-separated, with an empty field between two tabs: it gives a BLANK cell at index 2, d
		// lands at index 3, and " c " is trimmed.
		Files.writeString(csv.toPath(), "a\t c \t\td\n");
		try (Workbook wb = new XSSFWorkbook(DataReadService.csvToXLSX(csv))) {
			final Row row = wb.getSheetAt(0).getRow(0);
			assertEquals(List.of("a", "c", "d"), List.of(row.getCell(0).getStringCellValue(),
					row.getCell(1).getStringCellValue(), row.getCell(3).getStringCellValue()));
			assertEquals(org.apache.poi.ss.usermodel.CellType.BLANK, row.getCell(2).getCellType());
		}
	}
}
