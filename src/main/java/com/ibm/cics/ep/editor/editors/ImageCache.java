package com.ibm.cics.ep.editor.editors;

import java.util.HashMap;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class caches images so they don't need to be re-created each time.
 * Internally this is a singleton class, retrieved using getInstance.
 *
 */
public final class ImageCache {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2009, 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Keys are EditorImage values, so an equal overlay type and file name share one Image. Nothing
	 * in this class removes or disposes the cached images.
	 */
	private static HashMap<EditorImage, Image> imageCache = new HashMap<EditorImage, Image>();
	private static ImageCache myInstance;

	// Used if the image can't be found.
	private static final ImageDescriptor missingImageRedBox = ImageDescriptor.createFromFile(EventBindingEditor.class, "NotThereAtAll.gif");	// Static to avoid loading again

	private ImageCache() {}
	
	/**
	 * Gets the single instance of images cache.
	 */
	private static ImageCache getInstance()
	{
		// An instance is needed only because createImage and the inner CompositeImage class are
		// non-static.
		synchronized(ImageCache.class)
		{
			if (myInstance == null)
			{
				myInstance = new ImageCache();
			}
		}
		return myInstance;
	}

	/**
	 * Find (or create) an image with the given name in the editor, without an overlay icon.
	 * @param imageName Name of the image
	 * @return Image object required.
	 */
	public static Image getImage(String imageName)
	{
		return getImage(new EditorImage(EditorImage.OverlayType.NO_OVERLAY, imageName));
	}

	/**
	 * Find (or create) an image with the given descriptor.
	 * @param image the image descriptor from which the image is to be obtained.
	 * @return Image object required.
	 */
	public static Image getImage(EditorImage image)
	{
		// The lookup and the creation both run under the class lock, so concurrent requests for
		// one image create it only once. getInstance takes the same lock again, which Java
		// monitors allow.
		synchronized(ImageCache.class)
		{
			Image retVal = imageCache.get(image);
			if (retVal == null)
			{
				retVal = getInstance().createImage(image);
				imageCache.put(image, retVal);
			}
			return retVal;
		}
	}

	private Image createImage(EditorImage image) {
		String imageFileName = image.getImageFilename();
		ImageDescriptor mainImageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.cics.ep.editor", imageFileName);
		// imageDescriptorFromPlugin returns null when the file is not in the plugin, so the
		// placeholder image is used instead.
		if (mainImageDescriptor == null)
		{
			mainImageDescriptor = missingImageRedBox;
		}
		ImageDescriptor newImageDescriptor = mainImageDescriptor; // Use as default
		switch (image.getOverlayType())
		{
		case NO_OVERLAY:
			newImageDescriptor = mainImageDescriptor;
			break;
		case ERROR:
			// Add the error icon.
			newImageDescriptor = new CompositeImage(mainImageDescriptor, 
					PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK));
			break;
		case WARNING:
			// Add the warning icon.
			newImageDescriptor = new CompositeImage(mainImageDescriptor, 
					PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK));
			break;
		}
		return newImageDescriptor.createImage();
	}

	private class CompositeImage extends CompositeImageDescriptor {
		ImageDescriptor mainImage = null;
		ImageDescriptor decorator = null;
		
		public CompositeImage(ImageDescriptor mainImage, ImageDescriptor decorator)
		{
			this.mainImage = mainImage;
			this.decorator = decorator;
		}
		@Override
		protected void drawCompositeImage(int width, int height) {
			// The decorator is drawn second at 0,0, so it paints over the top-left corner of the
			// main image.
			drawImage(mainImage.getImageData(), 0, 0);
			drawImage(decorator.getImageData(),0,0);
		}

		@Override
		protected Point getSize() {
			// The size comes from the main image only, so any part of a larger decorator is
			// clipped.
			return new Point(mainImage.getImageData().width,mainImage.getImageData().height);
		}
	
	}
}
