/*
 * Validator for double values built on AbstractNumberValidator: the validate overloads call the
 * inherited parse with an optional pattern and locale and cast the result to Double,
 * processParsedValue turns any parsed Number into a Double, and the range helpers compare
 * inclusively. getInstance returns one shared instance.
 */
package commons.validator.routines;

import java.text.Format;
import java.util.Locale;

public class DoubleValidator extends AbstractNumberValidator {
    private static final DoubleValidator VALIDATOR = new DoubleValidator();

    public DoubleValidator() {
        this(true, 0);
    }

    public DoubleValidator(boolean allowFractions, int defaultLocale) {
        // Passes true as the third superclass argument, where IntegerValidator passes false.
        super(allowFractions, defaultLocale, true);
    }

    public static DoubleValidator getInstance() {
        return VALIDATOR;
    }

    /**
     * Both bounds are inclusive, so isInRange(5.0, 5.0, 10.0) is true; a NaN value fails this and
     * both single-bound checks, because every comparison with NaN is false.
     */
    public boolean isInRange(double value, double min, double max) {
        return value >= min && value <= max;
    }

    /**
     * Unboxes the argument, so a null Double throws NullPointerException; the other Double
     * overloads behave the same way.
     */
    public boolean isInRange(Double value, double min, double max) {
        return isInRange(value.doubleValue(), min, max);
    }

    public boolean maxValue(double value, double max) {
        return value <= max;
    }

    public boolean maxValue(Double value, double max) {
        return maxValue(value.doubleValue(), max);
    }

    public boolean minValue(double value, double min) {
        return value >= min;
    }

    public boolean minValue(Double value, double min) {
        return minValue(value.doubleValue(), min);
    }

    @Override
    protected Object processParsedValue(Object value, Format formatter) {
        Double result;
        // A Double is kept as is; any other Number, such as the Long that DecimalFormat returns
        // for whole inputs, is converted through doubleValue.
        if (value instanceof Double) {
            result = (Double) value;
        } else {
            result = new Double(((Number) value).doubleValue());
        }
        return result;
    }

    public Double validate(String value) {
        return (Double) parse(value, (String) null, (Locale) null);
    }

    public Double validate(String value, String pattern) {
        return (Double) parse(value, pattern, (Locale) null);
    }

    public Double validate(String value, String pattern, Locale locale) {
        return (Double) parse(value, pattern, locale);
    }

    public Double validate(String value, Locale locale) {
        return (Double) parse(value, (String) null, locale);
    }
}
