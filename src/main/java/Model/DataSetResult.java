package Model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * The range results of a data set by code, in the order read.
 */
@Getter
@Builder(builderMethodName = "")
public class DataSetResult {
	private final DataSet dataSet;
	@Singular
	private final Map<String, DataRangeResult> values;

	public static DataSetResultBuilder builder(final DataSet dataSet) {
		return new DataSetResultBuilder().dataSet(dataSet);
	}

	/**
	 * Each code with the list of its values in cell order.
	 */
	public Map<String, List<?>> computeValues() {
		final Map<String, List<?>> result = new LinkedHashMap<>();
		values.forEach((code, rangeResult) -> result.put(code, new ArrayList<>(rangeResult.getValues().values())));
		return result;
	}
}
