package Util.Bean;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Stand-in for the host application's number bean, and its conversions to a requested number
 * type.
 */
@SuppressWarnings("serial")
public class CvtNumber extends Number {

	private final double value;

	public CvtNumber(final double value) {
		this.value = value;
	}

	/**
	 * The value as the requested type: CvtNumber, a boxed number or a big number; Double
	 * otherwise.
	 */
	public static Number createNumber(final Double value, final Class<?> type) {
		if (CvtNumber.class.isAssignableFrom(type))
			return new CvtNumber(value);
		if (Integer.class.equals(type))
			return value.intValue();
		if (Long.class.equals(type))
			return value.longValue();
		if (Float.class.equals(type))
			return value.floatValue();
		if (Short.class.equals(type))
			return value.shortValue();
		if (Byte.class.equals(type))
			return value.byteValue();
		if (BigDecimal.class.equals(type))
			return BigDecimal.valueOf(value);
		if (BigInteger.class.equals(type))
			return BigDecimal.valueOf(value).toBigInteger();
		return value;
	}

	public static Number createDefaultNumber(final Class<?> type) {
		return createNumber(0., type);
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
