package com.ibm.cics.ep.editor.model;

/**
 * Which sections of a capture specification's page were expanded and which tab was selected, so
 * that the next capture specification shown opens the same way.
 */
public class CaptureSpecificationGuiState {

	private final boolean contextPredicatesExpanded;
	private final boolean fixedDataValuesExpanded;
	private final boolean variableDataValuesExpanded;
	private final int selectedTabIndex;

	public CaptureSpecificationGuiState(boolean contextPredicatesExpanded, boolean fixedDataValuesExpanded,
			boolean variableDataValuesExpanded, int selectedTabIndex) {
		this.contextPredicatesExpanded = contextPredicatesExpanded;
		this.fixedDataValuesExpanded = fixedDataValuesExpanded;
		this.variableDataValuesExpanded = variableDataValuesExpanded;
		this.selectedTabIndex = selectedTabIndex;
	}

	public boolean isContextPredicatesExpanded() {
		return contextPredicatesExpanded;
	}

	public boolean isFixedDataValuesExpanded() {
		return fixedDataValuesExpanded;
	}

	public boolean isVariableDataValuesExpanded() {
		return variableDataValuesExpanded;
	}

	public int getSelectedTabIndex() {
		return selectedTabIndex;
	}
}
