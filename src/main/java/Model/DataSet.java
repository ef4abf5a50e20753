package Model;

import java.util.List;

import lombok.Data;

/**
 * A data set definition: its description key and the ranges to read.
 */
@Data
public class DataSet {
	private String descKey;
	private List<DataRange> fields;
}
