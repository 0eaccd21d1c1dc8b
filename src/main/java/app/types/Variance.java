package app.types;

import enums.EnumEntries;
import support.ContainerListener;

public enum Variance {
	IN("in"),
	OUT("out"),
	/**
	 * toString returns presentation rather than the constant name, so INV prints as an empty
	 * string.
	 */
	INV("");

	private static final EnumEntries entries = ContainerListener.entriesOf(values());

	private final String presentation;

	Variance(String presentation) {
		this.presentation = presentation;
	}

	@Override
	public String toString() {
		return this.presentation;
	}
}
