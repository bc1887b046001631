/*
 * Pairs an image file name with an overlay kind and compares by both values, so two instances
 * built from the same pair are equal, hash alike and can stand for each other in hash-based maps
 * and sets.
 */
package com.ibm.cics.ep.editor.editors;

import java.util.Objects;

/**
 * An image file name with the overlay drawn on it: the key of ImageCache.
 */
public class EditorImage {

	public enum OverlayType {
		NO_OVERLAY, ERROR, WARNING
	}

	private final OverlayType overlayType;
	private final String imageFilename;

	public EditorImage(OverlayType overlayType, String imageFilename) {
		this.overlayType = overlayType;
		this.imageFilename = imageFilename;
	}

	public String getImageFilename() {
		return imageFilename;
	}

	public OverlayType getOverlayType() {
		return overlayType;
	}

	@Override
	public boolean equals(Object other) {
		// A null file name matches only another null file name.
		return other instanceof EditorImage image && image.overlayType == overlayType
				&& Objects.equals(image.imageFilename, imageFilename);
	}

	@Override
	public int hashCode() {
		return Objects.hash(overlayType, imageFilename);
	}
}
