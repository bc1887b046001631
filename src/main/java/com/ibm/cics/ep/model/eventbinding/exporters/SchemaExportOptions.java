package com.ibm.cics.ep.model.eventbinding.exporters;

import java.util.ArrayList;
import java.util.List;

/**
 * What a schema export works on: the items offered in the dialog, the event specifications chosen
 * from them (the exportables), the data formats (raw values such as "CFE") and the target folder.
 */
public class SchemaExportOptions {

	/**
	 * Where the data formats come from: one EP adapter, or every EP adapter of an EP adapter set.
	 */
	public enum ExportResourceType {
		EXPORT_FOR_EPADAPTER, EXPORT_FOR_EPADAPTERSET
	}

	/**
	 * The CICS level a policy schema is made for. toString gives the text shown in the dialog's
	 * combo; fromString turns that text back into the constant.
	 */
	public enum PolicyExportCICSVersion {
		CTS_51_53("5.1 - 5.3"), //$NON-NLS-1$
		CTS_54_OR_ABOVE("5.4 +"); //$NON-NLS-1$

		private final String text;

		private PolicyExportCICSVersion(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		/**
		 * @return the constant whose toString() is text, or null for any other text
		 */
		public static PolicyExportCICSVersion fromString(String text) {
			for (PolicyExportCICSVersion version : values()) {
				if (version.text.equals(text)) {
					return version;
				}
			}
			return null;
		}
	}

	private ExportResourceType exportResourceType;
	private final String resourceName;
	private final List<Object> exportDialogTableItems;
	private final List<Object> exportables = new ArrayList<Object>();
	private final List<String> dataFormats = new ArrayList<String>();
	private boolean allowUserSelectFormat;
	private PolicyExportCICSVersion policyExportCICSVersion;

	/** Read by ExportController. */
	String exportDirectory;
	String multiStatusMessage;
	String exportedFileMessage;
	String failedFileMessage;

	/**
	 * @param exportResourceType where the data formats come from
	 * @param resourceName the name of the EP adapter or EP adapter set (without file extension)
	 * @param exportDialogTableItems the items the dialog offers, in table order
	 */
	public SchemaExportOptions(ExportResourceType exportResourceType, String resourceName, List<?> exportDialogTableItems) {
		this.exportResourceType = exportResourceType;
		this.resourceName = resourceName;
		this.exportDialogTableItems = new ArrayList<Object>(exportDialogTableItems);
	}

	public ExportResourceType getExportResourceType() {
		return exportResourceType;
	}

	public void setExportResourceType(ExportResourceType exportResourceType) {
		this.exportResourceType = exportResourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public boolean isAllowUserSelectFormat() {
		return allowUserSelectFormat;
	}

	public void setAllowUserSelectFormat(boolean allowUserSelectFormat) {
		this.allowUserSelectFormat = allowUserSelectFormat;
	}

	public List<Object> getexportDialogTableItems() {
		return exportDialogTableItems;
	}

	public List<Object> getExportables() {
		return exportables;
	}

	public List<String> getDataFormats() {
		return dataFormats;
	}

	/**
	 * Adds a raw data format once; the adapters of a set often share one.
	 */
	public void addDataFormat(String format) {
		if (!exist(format)) {
			dataFormats.add(format);
		}
	}

	public boolean exist(String format) {
		return dataFormats.contains(format);
	}

	/**
	 * The schemas of an event binding are never made for a policy, so no CICS version is asked for.
	 */
	public boolean isPolicyExport() {
		return false;
	}

	public boolean isCICSVersionChoiceRequired() {
		return false;
	}

	public void setPolicyExportCICSVersion(PolicyExportCICSVersion policyExportCICSVersion) {
		this.policyExportCICSVersion = policyExportCICSVersion;
	}

	/**
	 * @param exportDirectory the folder the schema files are written to
	 */
	public void setExportDirectory(String exportDirectory) {
		this.exportDirectory = exportDirectory;
	}

	/**
	 * @param multiStatusMessage the message of the status the export returns
	 */
	public void setMultiStatusMessage(String multiStatusMessage) {
		this.multiStatusMessage = multiStatusMessage;
	}

	/**
	 * @param exportedFileMessage the message of a written file; {0} is its path
	 */
	public void setExportedFileMessage(String exportedFileMessage) {
		this.exportedFileMessage = exportedFileMessage;
	}

	/**
	 * @param failedFileMessage the message of a file that could not be written; {0} is its path,
	 *            {1} the reason
	 */
	public void setFailedFileMessage(String failedFileMessage) {
		this.failedFileMessage = failedFileMessage;
	}

	/**
	 * The user is always told how the export went.
	 */
	public boolean isIssueCompletionMessageBox() {
		return true;
	}

	public ExportController getExportController() {
		return new ExportController();
	}
}
