/*
 * Reads typed values from a spreadsheet, or a small CSV file, according to a DataSet definition
 * and gathers them into a DataSetResult. read opens the workbook, with small CSVs first converted
 * to a temporary xlsx, and groups each field's DataRange under the sheet it resolves to. For every
 * range it works out a cell area, either from the range text or by finding a header cell, and
 * converts each cell with the range's own mapper or a builtin one chosen by type. Per-range
 * problems go into the caller's GRIFMessages instead of being thrown. The firstDataRangeDate field
 * is reset for each area and fixed by its first date cell, so hour values depend on cell order.
 */
package Services;

import Model.DataRange;
import Model.DataRangeResult;
import Model.DataRecurrence;
import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;

import Util.Bean.CvtNumber;
import Util.Exception.GrifRuntimeException;
import Util.File.TemporaryFileCreator;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.github.pjfanning.xlsx.StreamingReader;
import com.github.pjfanning.xlsx.exceptions.MissingSheetException;
import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.enums.CSVReaderNullFieldIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.logging.Level;

import org.apache.poi.openxml4j.opc.ZipPackage;
import org.apache.poi.openxml4j.util.ZipInputStreamZipEntrySource;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DataReadService {

	/**
	 * Throws only when the file is null, unreadable or cannot be opened. Missing sheets and range
	 * failures become messages, and the result holds every value that was read.
	 */
	public DataSetResult read(final File file, DataSet set, GRIFMessages msgs) throws IOException {
		if (file == null) {
			throw new IOException("File is null");
		}
		if (!(file.isFile() && file.exists() && file.canRead())) {
			throw new IOException("Can't read file " + file.getPath());
		}

		final DataSetResult.DataSetResultBuilder dataSetResultBuilder = DataSetResult.builder(set);

		// Only files over 10 MB are streamed, as the streaming reader opens xlsx files alone.
		try (final Workbook wb = openWorkbook(file)) {

			final DataFormatter dataFormatter = new DataFormatter();
			final FormulaEvaluator evaluator = null;

			// The TreeMap orders sheets by name, so sheets are processed in name order, while
			// ranges on one sheet keep their field order.
			final Map<String, List<DataRange>> dataRangeBySheet = new TreeMap<>();
			set.getFields().forEach(dataRange -> {
				Sheet sheet = null;
				try {
					// A non-negative tab index takes priority over the tab name. With a negative
					// index and a blank name, no lookup happens and the sheet counts as missing.
					if (dataRange.getTabIdx() >= 0) {
						sheet = wb.getSheetAt(dataRange.getTabIdx());
					}
					else if ((dataRange.getTabName() != null) && !dataRange.getTabName().isBlank()) {
						sheet = wb.getSheet(dataRange.getTabName());
					}
				} catch (MissingSheetException | IllegalArgumentException ex) {
					// The streaming reader, and getSheetAt out of range, throw where getSheet gives null.
				}
				// A missing sheet on an optional range is dropped silently. A required range adds
				// an error naming the index, or the name when the index is negative.
				if (sheet == null) {
					if (!dataRange.isOptional()) {
						msgs.addError("Sheet is null : "
								+ ((dataRange.getTabIdx() >= 0) ? dataRange.getTabIdx() : dataRange.getTabName()));
					}
					return;
				}
				// Grouping uses the sheet's actual name, so a range given by index and a range
				// given by name for the same tab share one entry.
				List<DataRange> lst = dataRangeBySheet.computeIfAbsent(sheet.getSheetName(), k -> new ArrayList<>());
				lst.add(dataRange);
			});

			dataRangeBySheet.entrySet().forEach(e -> {
				final String sheetName = e.getKey();
				final List<DataRange> dataRangeList = e.getValue();
				final Sheet sheet = wb.getSheet(sheetName);

				for (DataRange dataRange : dataRangeList) {
					// Each range gets its own message list. The finally block merges it into msgs
					// even when the range fails partway.
					final GRIFMessages dataRangeMsgs = new GRIFMessages();
					try {
						AreaReference areaReference;
						if (dataRange.isUseRangeDefinition()) {
							// Range text in A1 notation is parsed against the row and column
							// limits of the workbook's version.
							areaReference = new AreaReference(dataRange.getRange(), wb.getSpreadsheetVersion());
						} else {
							areaReference = findAreaReference(sheet, dataRange.getColumnName(), dataFormatter,
									evaluator);
						}
						final CellReference firstCell = areaReference.getFirstCell();
						final CellReference lastCell = areaReference.getLastCell();

						int rmin = firstCell.getRow();
						int rmax = lastCell.getRow();
						int cmin = firstCell.getCol();
						int cmax = lastCell.getCol();

						// A recurrent range repeats the base area count times, shifted by step
						// columns or rows. For example, base B2:B10 with count 3, by 2 and BY_COL
						// gives cmin 1, 3 and 5, so columns B, D and F are read and stored as
						// code_0, code_1 and code_2.
						if (dataRange.isRecurrent()) {
							DataRecurrence recurrence = dataRange.getRecurrence();
							if (recurrence == null)
								throw new IllegalArgumentException(
										"DataRange define as recurrent but without recurrence definition");
							int step = recurrence.getBy();
							for (int i = 0; i < recurrence.getCount(); i++) {
								switch (recurrence.getType()) {
								case BY_COL: {
									DataRangeResult dataRangeRes = this.read(dataRangeMsgs, sheet, dataFormatter,
											evaluator, dataRange, rmin, rmax, cmin + (i * step), cmax + (i * step));
									dataSetResultBuilder.value(dataRange.getCode() + "_" + i, dataRangeRes);
								}
									break;

								case BY_LINE: {
									DataRangeResult dataRangeRes = this.read(dataRangeMsgs, sheet, dataFormatter,
											evaluator, dataRange, rmin + (i * step), rmax + (i * step), cmin, cmax);
									dataSetResultBuilder.value(dataRange.getCode() + "_" + i, dataRangeRes);
								}
									break;
								}
							}
						}
						else {
							DataRangeResult dataRangeRes = this.read(dataRangeMsgs, sheet, dataFormatter, evaluator,
									dataRange, rmin, rmax, cmin, cmax);
							dataSetResultBuilder.value(dataRange.getCode(), dataRangeRes);
						}
					} catch (Exception ex) {
						Loggeur.log(ex);
						msgs.addMessage(new DefaultGRIFMessage(
								(dataRange.isOptional()) ? Level.WARNING : Level.SEVERE, ex.getMessage()));
					} finally {
						if (!dataRangeMsgs.isEmpty())
							msgs.addMessages(dataRangeMsgs);
					}
				}
			});
		}

		return dataSetResultBuilder.build();
	}

	private AreaReference findAreaReference(final Sheet sheet, final String colName, DataFormatter dataFormatter,
			FormulaEvaluator evaluator) {
		if ((colName == null) || colName.isBlank())
			throw new IllegalArgumentException("Missing column name definition");
		// Scans row by row, left to right, and stops at the first cell whose text equals colName
		// exactly, including case. Non-string cells are compared by their formatted text.
		for (Row r : sheet) {
			for (Cell c : r) {
				Function<Cell, String> function = getBuiltinMapper(String.class, dataFormatter, evaluator);
				String name = function.apply(c);
				if ((name != null) && !name.isBlank() && colName.equals(name)) {
					// Data starts on the row below the header, down to the last row of the sheet
					String col = CellReference.convertNumToColString(c.getColumnIndex());
					// The first +1 steps past the header and the second turns the zero-based index
					// into the one-based A1 row number. getLastRowNum is zero-based too, hence its
					// +1. For example, a header at C1 (index 0) on a sheet whose last index is 9
					// gives C2:C10.
					int firstIdx = c.getRowIndex() + 1 + 1;
					int lastIx = sheet.getLastRowNum() + 1;
					return new AreaReference(col + String.valueOf(firstIdx) + ":" + col + String.valueOf(lastIx),
							sheet.getWorkbook().getSpreadsheetVersion());
				}
			}
		}
		throw new IllegalArgumentException("Column definition has not been found (" + colName + ")");
	}

	private Date firstDataRangeDate = null;

	/**
	 * Walks only the cells stored in the sheet, so absent cells produce no value. It keeps those
	 * within rmin..rmax and cmin..cmax, zero-based and inclusive. The break statements rely on
	 * rows and cells coming in increasing order.
	 */
	private DataRangeResult read(GRIFMessages msgs, final Sheet sheet, final DataFormatter dataFormatter,
			final FormulaEvaluator evaluator, final DataRange dataRange, int rmin, int rmax, int cmin, int cmax) {
		final DataRangeResult.DataRangeResultBuilder dataRangeResultBuilder = DataRangeResult.builder(dataRange);
		// Clears the date origin so that hour offsets are measured from the first date cell of
		// this area.
		this.firstDataRangeDate = null;
		for (Row r : sheet) {
			if (r.getRowNum() < rmin)
				continue;
			if (r.getRowNum() > rmax)
				break;

			for (Cell c : r) {
				if (c.getColumnIndex() < cmin)
					continue;
				if (c.getColumnIndex() > cmax)
					break;


				// A mapper set on the range takes priority over the builtin one chosen from its
				// type, and the builtin lookup is repeated for each cell.
				Function<Cell, ?> function = dataRange.getMapper();
				if (function == null) {
					function = getBuiltinMapper(dataRange.getType(), dataFormatter, evaluator);
				}

				// A type with no mapper fails the whole range, unlike the per-cell conversion
				// errors below.
				if (function == null) {
					throw new RuntimeException("Missing mapper function for type " + dataRange.getType());
				}

				Object o = null;
				try {
					o = function.apply(c);
				} catch (Exception e) {
					msgs.addException(e);
					continue;
				}
				dataRangeResultBuilder.value(c.getAddress(), o);
			}
		}
		return dataRangeResultBuilder.build();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> Function<Cell, T> getBuiltinMapper(final Class<T> type, final DataFormatter dataFormatter,
			final FormulaEvaluator evaluator) {
		if (type == null)
			throw new IllegalArgumentException("type is null");
		if (type.isEnum()) {
			// Enum values are matched by name first, then by ordinal
			return cell -> {
				String value = getStringValue(cell, cell.getCellType(), dataFormatter, evaluator);
				try {
					// The cell text is uppercased before the name lookup. A blank cell makes value
					// null, and the resulting exception reaches read's per-cell handler as a
					// conversion error.
					return (T) Enum.valueOf((Class) type, value.toUpperCase());
				} catch (IllegalArgumentException ee) {
					try {
						// As a fallback, the numeric value truncated to int is used as an index,
						// so 2.7 selects the third constant. An out-of-range or non-numeric value
						// falls through to the error listing every name.
						int ordinal = getDoubleValue(cell, cell.getCellType(), dataFormatter, evaluator).intValue();
						return type.getEnumConstants()[ordinal];
					} catch (Exception e) {
					}
				}
				final StringBuilder sb = new StringBuilder();
				boolean added = false;
				for (Object t : type.getEnumConstants()) {
					if (added)
						sb.append(", ");
					sb.append(((Enum<?>) t).name());
					added = true;
				}
				throw new GrifRuntimeException(ResXls.msgFormat(ResXls.VERIFY_ENUM, value, sb.toString()));
			};
		} else if (String.class.isAssignableFrom(type)) {
			return cell -> (T) getStringValue(cell, cell.getCellType(), dataFormatter, evaluator);
		} else if (Number.class.isAssignableFrom(type) || CvtNumber.class.isAssignableFrom(type)) {
			return cell -> {
				Double value = getDoubleValue(cell, cell.getCellType(), dataFormatter, evaluator);
				// Blank and error cells give the type's default number instead of null.
				if (value == null)
					return (T) CvtNumber.createDefaultNumber(type);
				return (T) CvtNumber.createNumber(value, type);
			};
		} else if (Boolean.class.isAssignableFrom(type)) {
			return cell -> (T) getBooleanValue(cell, cell.getCellType(), dataFormatter, evaluator);
		} else if (Date.class.isAssignableFrom(type)) {
			return cell -> (T) getDateValue(cell, cell.getCellType(), dataFormatter, evaluator);
		}
		return null;
	}

	/**
	 * A formula cell recurses on its cached result type, so no evaluation takes place. Booleans
	 * and numbers come back as the formatter renders them.
	 */
	private String getStringValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
		if (type == null)
			return null;
		switch (type) {
		case BLANK:
		case ERROR:
		case _NONE:
			return null;
		case BOOLEAN:
		case NUMERIC:
			return formatter.formatCellValue(cell, evaluator);
		case FORMULA:
			return getStringValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
		case STRING:
			return cell.getStringCellValue();
		default:
			return null;
		}
	}

	private Double getDoubleValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
		if (type == null)
			return null;

		switch (type) {
		case BLANK:
		case ERROR:
		case _NONE:
			return null;
		case BOOLEAN:
			return cell.getBooleanCellValue() ? 1. : 0.;
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				// Dates become the number of hours elapsed since the first date of the range
				final Date date = this.getDateValue(cell, type, formatter, evaluator);
				if (this.firstDataRangeDate == null) {
					this.firstDataRangeDate = date;
				}
				final Duration dur = Duration.between(this.firstDataRangeDate.toInstant(), date.toInstant());
				// Dividing seconds by 3600 keeps fractions. A cell 90 minutes after the first date
				// gives 1.5, and the first date itself gives 0.
				return dur.getSeconds() / 3600.;
			} else {
				return cell.getNumericCellValue();
			}
		case FORMULA:
			return getDoubleValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
		case STRING:
			// A text cell must parse as a double, or NumberFormatException reaches the mapper's
			// caller.
			return Double.parseDouble(formatter.formatCellValue(cell, evaluator));
		default:
			return null;
		}
	}

	private Boolean getBooleanValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
		if (type == null)
			return null;

		switch (type) {
		case BLANK:
		case ERROR:
		case _NONE:
			return null;
		case BOOLEAN:
			return cell.getBooleanCellValue();
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				return null;
			} else {
				// Any strictly positive number is true, and zero or a negative number is false.
				return cell.getNumericCellValue() > 0.;
			}
		case FORMULA:
			return getBooleanValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
		case STRING:
			// Only the text "true", in any case, gives true, and every other text gives false.
			return Boolean.parseBoolean(cell.getStringCellValue());
		default:
			return null;
		}
	}

	private Date getDateValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
		if (type == null)
			return null;

		switch (type) {
		case BLANK:
		case ERROR:
		case _NONE:
			return null;
		case BOOLEAN:
			return null;
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				return cell.getDateCellValue();
			} else {
				return null;
			}
		case FORMULA:
			return getDateValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
		case STRING:
			try {
				// Text is parsed with the default locale's medium date style. Unparsable text
				// gives null instead of an error.
				return DateFormat.getDateInstance().parse(formatter.formatCellValue(cell, evaluator));
			} catch (ParseException e) {
			}
			return null;
		default:
			return null;
		}
	}

	// Files larger than 10 MB are read in streaming mode
	private static boolean isStreamed(File f) {
		// Integer division truncates, so streaming starts only at 11 MB, which is 11534336 bytes.
		return (f.length() / 1024 / 1024) > 10;
	}

	static public Workbook openWorkbook(final File file) throws IOException {
		if (!(file.exists() && file.canRead()))
			throw new IOException("Cant't read file " + file.getPath());
		return openWorkbook(file, isStreamed(file));
	}

	static public Workbook openWorkbook(File file, boolean stream) throws IOException {
		// Only a .csv name whose size divides to 0 whole megabytes is converted, and the stream
		// flag is then recomputed for the new xlsx. Larger CSV files go to the workbook readers
		// unconverted.
		if (file.getName().endsWith(".csv") && ((file.length() / 1024 / 1024) < 1L)) {
			final File xlsxFile = csvToXLSX(file);
			if (xlsxFile == null)
				throw new IOException("Can't convert file " + file.getPath());
			file = xlsxFile;
			stream = isStreamed(file);
		}

		if (stream) {
			try (final InputStream is = new FileInputStream(file)) {
				// Zip entries above 16 KB and the package parts are held in temporary files. These
				// setters are static, so they affect every later zip read in the process.
				ZipInputStreamZipEntrySource.setThresholdBytesForTempFiles(1024 * 16);
				ZipPackage.setUseTempFilePackageParts(true);
				// Caches 100 rows at a time and reads through a 4096-byte buffer.
				return StreamingReader.builder().rowCacheSize(100)
						.bufferSize(4096)
						.open(is);
			}

		}

		// Opens the file read-only, as the third argument is true, with no password.
		return WorkbookFactory.create(file, null, true);
	}

	/**
	 * Writes every CSV row into one sheet of a temporary xlsx and returns that file. Any failure
	 * is logged and gives null.
	 */
	static public File csvToXLSX(File file) {
		try {
			String basename = file.getName();
			// Drops the last four characters, which assumes a four-character suffix such as
			// ".csv".
			basename = basename.substring(0, basename.length() - 4);
			final File xlsxTmpFile = TemporaryFileCreator.createTempFile(basename, ".xlsx");
			XSSFWorkbook workBook = new XSSFWorkbook();
			XSSFSheet sheet = workBook.createSheet("sheet1");
			char sep = ',';
			String currentLine = null;
			// The separator is the one giving the most fields on the first line
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				if ((currentLine = br.readLine()) != null) {
					String[] commaFields = currentLine.split(",");
					String[] semicolonFields = currentLine.split(";");
					String[] tabFields = currentLine.split("\t");
					// Ties go to comma, then to semicolon. For example, "a;b,c" splits into 2
					// fields by comma, 2 by semicolon and 1 by tab, so comma is chosen. An empty
					// file keeps comma.
					if ((commaFields.length >= semicolonFields.length) && (commaFields.length >= tabFields.length)) {
						sep = ',';
					} else if ((semicolonFields.length >= commaFields.length)
							&& (semicolonFields.length >= tabFields.length)) {
						sep = ';';
					} else if ((tabFields.length >= commaFields.length) && (tabFields.length >= semicolonFields.length)) {
						sep = '\t';
					}
				}
			}

			// Empty fields, quoted or not, become null and leave their created cell blank.
			final CSVParser parser = new CSVParserBuilder().withFieldAsNull(CSVReaderNullFieldIndicator.BOTH)
					.withSeparator(sep).build();

			try (CSVReader csvReader = new CSVReaderBuilder(new FileReader(file)).withCSVParser(parser).build();) {

				String[] cells;
				int rowNum = 0;

				while ((cells = csvReader.readNext()) != null) {
					XSSFRow currentRow = sheet.createRow(rowNum++);
					for (int i = 0; i < cells.length; i++) {
						Cell cell = currentRow.createCell(i);
						if (cells[i] != null) {
							// Values are stored as trimmed text, so CSV numbers arrive as STRING
							// cells and are handled by the string branches of the converters.
							cell.setCellValue(cells[i].trim());
						}
					}

				}

				csvReader.close();
			}

			// The workbook is closed together with the output stream once it has been written.
			try (workBook; FileOutputStream fileOutputStream = new FileOutputStream(xlsxTmpFile)) {
				workBook.write(fileOutputStream);
			}

			return xlsxTmpFile;
		} catch (Exception ex) {
			Loggeur.log(ex);
			return null;
		}
	}

}
