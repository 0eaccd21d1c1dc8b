/*
 * Three variance constants whose toString returns each one's stored presentation text rather than
 * its name.
 */
package app.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Variance {
	IN("in"),
	OUT("out"),
	INV("");

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

	private final String presentation;

	Variance(String presentation) {
		this.presentation = presentation;
	}

	/**
	 * Use name() when the constant's identifier is needed.
	 */
	@Override
	public String toString() {
		return this.presentation;
	}
}
