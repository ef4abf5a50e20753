package Model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.function.Function;

import lombok.Data;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A range of cells of one sheet, read under its code.
 */
@Data
public class DataRange {
	private String code;
	/**
	 * -1 when not given, so the sheet is found by tabName.
	 */
	private int tabIdx = -1;
	private String tabName;
	private boolean optional;
	/**
	 * True to read range, false to find the column headed by columnName.
	 */
	private boolean useRangeDefinition;
	private String range;
	private String columnName;
	private boolean recurrent;
	private DataRecurrence recurrence;
	/**
	 * The type of the values, a Java class name in JSON.
	 */
	private Class<?> type;
	/**
	 * Set in code only, it replaces the mapper built for type.
	 */
	@JsonIgnore
	private Function<Cell, ?> mapper;
}
