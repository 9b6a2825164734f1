/*
 * Base for validators that format values and parse strings with a java.text.Format supplied by
 * subclasses. The shorter format and isValid overloads pass null for a missing pattern or locale
 * and call the three-argument form. parse runs the Format, returns null on an error, or in strict
 * mode on unconsumed trailing text, and otherwise hands a non-null result to the subclass's
 * processParsedValue.
 */
package commons.validator.routines;

import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

public abstract class AbstractFormatValidator {

    /**
     * Fixed at construction; decides whether parse requires the input to be consumed to its end.
     */
    private final boolean strict;

    public AbstractFormatValidator(boolean strict) {
        this.strict = strict;
    }

    public String format(Object value) {
        return format(value, (String) null, (Locale) null);
    }

    public String format(Object value, String pattern) {
        return format(value, pattern, (Locale) null);
    }


    public String format(Object value, String pattern, Locale locale) {
        Format formatter = getFormat(pattern, locale);
        return format(value, formatter);
    }

    protected String format(Object value, Format formatter) {
        return formatter.format(value);
    }

    public String format(Object value, Locale locale) {
        return format(value, (String) null, locale);
    }

    protected abstract Format getFormat(String pattern, Locale locale);

    public boolean isStrict() {
        return this.strict;
    }

    public boolean isValid(String value) {
        return isValid(value, (String) null, (Locale) null);
    }

    public boolean isValid(String value, String pattern) {
        return isValid(value, pattern, (Locale) null);
    }

    public abstract boolean isValid(String value, String pattern, Locale locale);

    public boolean isValid(String value, Locale locale) {
        return isValid(value, (String) null, locale);
    }

    /**
     * Example with a number format: "12abc" stops at index 2, below the length of 5, so strict
     * mode gives null, while non-strict mode passes the parsed 12 on to processParsedValue.
     */
    protected Object parse(String value, Format formatter) {
        ParsePosition pos = new ParsePosition(0);
        Object parsedValue = formatter.parseObject(value, pos);
        if (pos.getErrorIndex() > -1) {
            parsedValue = null;
        } else if (!isStrict() || pos.getIndex() >= value.length()) {
            if (parsedValue != null) {
                parsedValue = processParsedValue(parsedValue, formatter);
            }
        } else {
            parsedValue = null;
        }
        return parsedValue;
    }

    protected abstract Object processParsedValue(Object obj, Format format);
}
