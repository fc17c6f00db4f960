package com.obtelix.vanillaprogression.progression.validation;

import java.util.List;

/**
 * Result of a validation pass. Errors mark broken definitions; warnings are only logged.
 *
 * @param errors error messages
 * @param warnings warning messages
 */
public record ValidationReport(List<String> errors, List<String> warnings) {
    public ValidationReport {
        errors = List.copyOf(errors);
        warnings = List.copyOf(warnings);
    }
}
