package Model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

import org.apache.poi.ss.util.CellAddress;

/**
 * The values of one range by cell, in the order read.
 */
@Getter
@Builder(builderMethodName = "")
public class DataRangeResult {
	private final DataRange dataRange;
	@Singular
	private final Map<CellAddress, Object> values;

	public static DataRangeResultBuilder builder(final DataRange dataRange) {
		return new DataRangeResultBuilder().dataRange(dataRange);
	}
}
