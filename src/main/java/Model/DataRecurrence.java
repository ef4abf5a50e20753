package Model;

import lombok.Data;

/**
 * Repeats a range count times, moved by columns or by lines.
 */
@Data
public class DataRecurrence {

	public enum Type {
		BY_COL, BY_LINE
	}

	private Type type;
	private int by;
	private int count;
}
