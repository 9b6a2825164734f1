/*
 * Checks code strings in order: trims the input, optionally applies a RegexValidator whose result
 * replaces the text, checks length bounds, then optionally a CheckDigit. validate returns the
 * accepted text or null, and isValid reports whether that result is non-null. Constructors take
 * either a ready RegexValidator or a pattern string; a single length sets both bounds, and omitted
 * lengths are stored as -1.
 */
package commons.validator.routines;

import commons.validator.routines.checkdigit.CheckDigit;

public final class CodeValidator {
    private final RegexValidator regexValidator;
    /**
     * A negative minLength or maxLength turns that bound off.
     */
    private final int minLength;
    private final int maxLength;
    private final CheckDigit checkdigit;

    public CodeValidator(RegexValidator regexValidator, int minLength, int maxLength, CheckDigit checkdigit) {
        this.regexValidator = regexValidator;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.checkdigit = checkdigit;
    }

    public CodeValidator(RegexValidator regexValidator, int length, CheckDigit checkdigit) {
        this(regexValidator, length, length, checkdigit);
    }

    public CodeValidator(RegexValidator regexValidator, CheckDigit checkdigit) {
        this(regexValidator, -1, -1, checkdigit);
    }

    public CodeValidator(String regexp, int minLength, int maxLength, CheckDigit checkdigit) {
        // A null or empty pattern leaves regexValidator null, so validate skips the regex step.
        if (regexp == null || regexp.length() <= 0) {
            this.regexValidator = null;
        } else {
            this.regexValidator = new RegexValidator(regexp);
        }
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.checkdigit = checkdigit;
    }

    public CodeValidator(String regexp, int length, CheckDigit checkdigit) {
        this(regexp, length, length, checkdigit);
    }

    public CodeValidator(String regexp, CheckDigit checkdigit) {
        this(regexp, -1, -1, checkdigit);
    }

    public CheckDigit getCheckDigit() {
        return this.checkdigit;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public int getMinLength() {
        return this.minLength;
    }

    public RegexValidator getRegexValidator() {
        return this.regexValidator;
    }

    public boolean isValid(String code) {
        boolean valid = false;
        if (validate(code) != null) {
            valid = true;
        }
        return valid;
    }

    public Object validate(String input) {
        if (input == null) {
            return null;
        }
        String trimmed = input.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        if (this.regexValidator != null) {
            // The regex result replaces the trimmed text, so the length and check-digit steps test
            // what RegexValidator.validate returned.
            trimmed = this.regexValidator.validate(trimmed);
            if (trimmed == null) {
                return null;
            }
        }
        // Example with minLength 8 and maxLength 13: a 7-character code fails here, a 10-character
        // code goes on to the check digit, and a 14-character code reaches the final else; with a
        // null checkdigit any code within the length bounds passes.
        if (this.minLength >= 0 && trimmed.length() < this.minLength) {
            trimmed = null;
        } else if (this.maxLength < 0 || trimmed.length() <= this.maxLength) {
            if (this.checkdigit != null && !this.checkdigit.isValid(trimmed)) {
                trimmed = null;
            }
        } else {
            trimmed = null;
        }
        return trimmed;
    }
}
