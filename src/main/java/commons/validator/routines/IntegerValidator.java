/*
 * Validator for int values built on AbstractNumberValidator: the validate overloads run the
 * inherited parse and cast the result to Integer, processParsedValue narrows the parsed Number to
 * an int only when it fits, and the range helpers compare inclusively. getInstance returns one
 * shared instance.
 */
package commons.validator.routines;

import java.text.Format;
import java.util.Locale;

public class IntegerValidator extends AbstractNumberValidator {
    private static final IntegerValidator VALIDATOR = new IntegerValidator();

    public IntegerValidator() {
        this(true, 0);
    }

    public IntegerValidator(boolean allowFractions, int defaultLocale) {
        // Passes false as the third superclass argument, where DoubleValidator passes true.
        super(allowFractions, defaultLocale, false);
    }

    public static IntegerValidator getInstance() {
        return VALIDATOR;
    }

    public boolean isInRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * Unboxes the argument, so a null Integer throws NullPointerException, as do the other Integer
     * overloads.
     */
    public boolean isInRange(Integer value, int min, int max) {
        return isInRange(value.intValue(), min, max);
    }


    public boolean maxValue(int value, int max) {
        return value <= max;
    }

    public boolean maxValue(Integer value, int max) {
        return maxValue(value.intValue(), max);
    }

    public boolean minValue(int value, int min) {
        return value >= min;
    }

    public boolean minValue(Integer value, int min) {
        return minValue(value.intValue(), min);
    }


    @Override
    protected Object processParsedValue(Object value, Format formatter) {
        Integer result;
        // longValue truncates a Double toward zero, so a parsed 12.7 becomes 12 before the range
        // check.
        long longValue = ((Number) value).longValue();
        // The bounds are Integer.MIN_VALUE and Integer.MAX_VALUE, so a parsed 2147483648 gives
        // null instead of wrapping to a negative int.
        if (longValue < -2147483648L || longValue > 2147483647L) {
            result = null;
        } else {
            result = Integer.valueOf((int) longValue);
        }
        return result;
    }

    public Integer validate(String value) {
        return (Integer) parse(value, (String) null, (Locale) null);
    }

    public Integer validate(String value, String pattern) {
        return (Integer) parse(value, pattern, (Locale) null);
    }

    public Integer validate(String value, String pattern, Locale locale) {
        return (Integer) parse(value, pattern, locale);
    }

    public Integer validate(String value, Locale locale) {
        return (Integer) parse(value, (String) null, locale);
    }
}
