package com.quadefen.quick_accounting_pro.labelsV2.compiler;

import com.quadefen.quick_accounting_pro.labelsV2.model.DataField;
import com.quadefen.quick_accounting_pro.labelsV2.model.ElementType;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;

import java.util.Locale;
import java.util.Map;

/**
 * Evaluates simple numeric formulas for label variables.
 * Supports binary arithmetic (+, -, *, /), unary signs, parentheses, numeric literals
 * and data field variables.
 * Used for per-element priceFormula expressions like "P3C*4/5".
 */
public abstract class LabelFormulaEvaluator {

    /**
     * Parse and evaluate a formula string for a given element and data map.
     * Returns the evaluated result as a currency-formatted string, or null
     * if the formula is empty, invalid or does not evaluate to a finite number.
     *
     * @param element   the element whose priceFormula to evaluate
     * @param priceData the current data field values (e.g. PRICE_1_C → "12.50")
     * @return formatted result or null if no formula / invalid
     */
    public static String evaluateFormula(LabelElementV2 element, Map priceData) {
        // Only PRICE elements are evaluated; any other type returns null even when priceFormula is
        // set, and the caller then falls back to custom text or the data map.
        if (element.parseElementType() != ElementType.PRICE) return null;
        String formula = element.priceFormula;
        if (formula == null || formula.trim().isEmpty()) return null;

        // Example: "P3C*4/5" with PRICE_3_C = "12.50" gives 12.5*4/5 = 10.0, which is then
        // formatted.
        Double result = evaluate(formula, priceData);
        // Overflow such as "1e308" style products or huge literals yields Infinity, and NaN can
        // arise from Infinity arithmetic; both are rejected here and reported as null.
        if (result != null && Double.isFinite(result)) {
            return LabelDataBinder.formatPrice(result);
        }
        return null;
    }

    /**
     * Evaluate a formula string using the given data map.
     * Returns the result, or null if evaluation failed or input was left unparsed.
     */
    private static Double evaluate(String formula, Map data) {
        if (formula == null || formula.trim().isEmpty()) return null;
        // Every parser failure (unknown variable, missing ')', division by zero, a lone "."
        // literal, a non-String map value) surfaces as an exception and becomes null.
        try {
            Parser parser = new Parser(formula, data);
            double result = parser.parseExpression();
            // Trailing input is a failure, not ignored: "2 3" or "2P1C" parses only the leading 2,
            // leaves text behind and returns null.
            parser.skipWhitespace();
            if (parser.position >= formula.length()) {
                return result;
            }
        } catch (Exception e) {
            // Invalid formula — return null
        }
        return null;
    }

    /**
     * Simple recursive descent parser for arithmetic expressions.
     * Grammar:
     *   expression = term (('+' | '-') term)*
     *   term       = primary (('*' | '/') primary)*
     *   primary    = ('+' | '-') primary | number | variable | '(' expression ')'
     */
    public static final class Parser {
        public final String expression;
        public final Map variables;
        /**
         * Starts at 0 by default and only ever moves forward; evaluate() reads it afterwards to
         * detect unconsumed input.
         */
        public int position;

        public Parser(String expression, Map variables) {
            this.expression = expression;
            this.variables = variables;
        }

        public final void skipWhitespace() {
            while (position < expression.length() && Character.isWhitespace(expression.charAt(position))) {
                position++;
            }
        }

        /**
         * Skips leading whitespace before matching, so spaces are allowed between any tokens but
         * never inside a number or variable name.
         */
        public final boolean accept(char expected) {
            skipWhitespace();
            if (position < expression.length() && expression.charAt(position) == expected) {
                position++;
                return true;
            }
            return false;
        }

        public final double parseExpression() {
            // Loops keep + and - left-associative: "8-2-1" is (8-2)-1 = 5.
            double result = parseTerm();
            while (true) {
                if (accept('+'))      result += parseTerm();
                else if (accept('-')) result -= parseTerm();
                else                  return result;
            }
        }

        public final double parseTerm() {
            double result = parsePrimary();
            while (true) {
                // Same left-to-right rule for * and /: "8/4/2" is 1, not 4.
                if (accept('*'))      result *= parsePrimary();
                else if (accept('/')) {
                    double divisor = parsePrimary();
                    // A zero divisor (including -0.0) aborts the whole formula rather than
                    // producing Infinity.
                    if (divisor == 0) throw new ArithmeticException("Division by zero");
                    result /= divisor;
                } else {
                    return result;
                }
            }
        }

        public final double parsePrimary() {
            skipWhitespace();

            // Unary sign
            if (accept('+')) return parsePrimary();
            if (accept('-')) return -parsePrimary();

            // Parentheses
            if (accept('(')) {
                double result = parseExpression();
                // A missing closing parenthesis is an error; an extra one is left unparsed and
                // fails the trailing-input check instead.
                if (!accept(')')) {
                    throw new IllegalArgumentException("Missing )");
                }
                return result;
            }

            if (position >= expression.length()) {
                throw new IllegalArgumentException("Unexpected end");
            }
            char ch = expression.charAt(position);

            // Number literal
            if (Character.isDigit(ch) || ch == '.') {
                // Accepts at most one decimal point; a second "." ends the literal and then fails
                // as leftover input, e.g. "1.2.3".
                int start = position;
                boolean decimalPointUsed = false;
                while (position < expression.length()) {
                    char next = expression.charAt(position);
                    if (Character.isDigit(next)) {
                        position++;
                    } else if (next == '.' && !decimalPointUsed) {
                        decimalPointUsed = true;
                        position++;
                    } else {
                        break;
                    }
                }
                // A literal of just "." passes the scan but makes parseDouble throw, so the
                // formula returns null.
                return Double.parseDouble(expression.substring(start, position));
            }

            // Variable name (field token)
            if (Character.isLetter(ch) || ch == '_') {
                int start = position;
                while (position < expression.length()) {
                    char next = expression.charAt(position);
                    if (Character.isLetterOrDigit(next) || next == '_') {
                        position++;
                    } else {
                        break;
                    }
                }
                String variableName = expression.substring(start, position);
                // Upper-casing with Locale.US keeps names such as "p1c" matching under locales
                // with special case rules.
                String normalizedVariableName = variableName.toUpperCase(Locale.US).replace("-", "_");
                // Short price aliases, otherwise the DataField name itself
                DataField field;
                switch (normalizedVariableName) {
                    case "P1C":
                        field = DataField.PRICE_1_C;
                        break;
                    case "P1S":
                        field = DataField.PRICE_1_S;
                        break;
                    case "P1W":
                        field = DataField.PRICE_1_W;
                        break;
                    case "P2C":
                        field = DataField.PRICE_2_C;
                        break;
                    case "P2S":
                        field = DataField.PRICE_2_S;
                        break;
                    case "P2W":
                        field = DataField.PRICE_2_W;
                        break;
                    case "P3C":
                        field = DataField.PRICE_3_C;
                        break;
                    case "P3S":
                        field = DataField.PRICE_3_S;
                        break;
                    case "P3W":
                        field = DataField.PRICE_3_W;
                        break;
                    default:
                        field = null;
                        try {
                            field = DataField.valueOf(normalizedVariableName);
                        } catch (IllegalArgumentException ignored) {
                        }
                        break;
                }
                if (field == null) {
                    // Unknown names fail the whole formula, unlike known fields with missing data,
                    // which count as zero.
                    throw new IllegalArgumentException("Unknown variable: " + variableName);
                }
                String value = variables != null ? (String) variables.get(field.name()) : null;
                // A known field that is absent, blank or unparsable evaluates to 0, so the formula
                // still produces a result.
                if (value == null || value.trim().isEmpty()) return 0;
                // Thousands separators are removed first: "1,250.00" parses as 1250.0.
                String cleaned = value.replace(",", "").trim();
                try {
                    return Double.parseDouble(cleaned);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            throw new IllegalArgumentException("Unexpected character: " + ch);
        }
    }
}
