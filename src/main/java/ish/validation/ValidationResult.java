package ish.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The failures found by validating records and controllers. Warnings are kept apart from failures: they are shown but
 * do not count in hasFailures(), so they never stop a save. The result also remembers which objects it has already
 * validated at which class level, so shared objects are checked once.
 */
public class ValidationResult extends org.apache.cayenne.validation.ValidationResult {

	private static final long serialVersionUID = 1L;

	private final List<ValidationWarning> warnings = new ArrayList<>();

	private final Map<Object, Set<Class<?>>> validated = new IdentityHashMap<>();

	/**
	 * Adds a failure; a ValidationWarning goes to the warnings instead.
	 */
	@Override
	public void addFailure(org.apache.cayenne.validation.ValidationFailure failure) {
		if (failure instanceof ValidationWarning) {
			addWarning((ValidationWarning) failure);
		} else {
			super.addFailure(failure);
		}
	}

	public void addWarning(ValidationWarning warning) {
		warnings.add(warning);
	}

	/**
	 * Adds the failures and warnings of another result to this one.
	 */
	public void addAll(ValidationResult other) {
		for (org.apache.cayenne.validation.ValidationFailure failure : other.getFailures()) {
			super.addFailure(failure);
		}
		warnings.addAll(other.warnings);
	}

	public List<ValidationWarning> getWarnings() {
		return Collections.unmodifiableList(warnings);
	}

	/**
	 * @return the failure for the property key, or else the warning for it, or null
	 */
	public ValidationFailure getIshFailureForKey(String key) {
		if (key == null) {
			return null;
		}
		for (org.apache.cayenne.validation.ValidationFailure failure : getFailures()) {
			if (failure instanceof ValidationFailure && key.equals(((ValidationFailure) failure).getProperty())) {
				return (ValidationFailure) failure;
			}
		}
		for (ValidationWarning warning : warnings) {
			if (key.equals(warning.getProperty())) {
				return warning;
			}
		}
		return null;
	}

	/**
	 * Marks the object as validated at the given class level.
	 *
	 * @return true if it had been marked before, so its validation at that level can be skipped
	 */
	public boolean isValidated(Object object, Class<?> level) {
		return !validated.computeIfAbsent(object, o -> new HashSet<>()).add(level);
	}

	@Override
	public void clear() {
		super.clear();
		warnings.clear();
		validated.clear();
	}
}
