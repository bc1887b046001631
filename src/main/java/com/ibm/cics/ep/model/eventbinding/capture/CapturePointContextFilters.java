package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * Which context filters a capture point offers.
 */
public class CapturePointContextFilters {
	private final String letters;

	/**
	 * @param capturePointName
	 *            the capture point name with blanks for underscores, such as "LINK PROGRAM"
	 */
	public CapturePointContextFilters(String capturePointName) {
		CapturePoint point = CapturePoint.forName(capturePointName.replace(' ', '_'));
		letters = point == null ? "" : point.contextFilters; //$NON-NLS-1$
	}

	public boolean isTransactionUsed() {
		return letters.indexOf('T') >= 0;
	}

	public boolean isProgramUsed() {
		return letters.indexOf('P') >= 0;
	}

	public boolean isUseridUsed() {
		return letters.indexOf('U') >= 0;
	}

	public boolean isCommandResponseUsed() {
		return letters.indexOf('R') >= 0;
	}

	public boolean isEibaidUsed() {
		return letters.indexOf('E') >= 0;
	}
}
