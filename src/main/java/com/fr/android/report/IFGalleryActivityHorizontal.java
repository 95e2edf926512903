package com.fr.android.report;

/**
 * Page thumbnails for pads and landscape phones. Same extras and result as IFGalleryActivity
 * ("newPage" with result code 1); the cover flow fills the wider screen.
 */
public class IFGalleryActivityHorizontal extends IFGalleryActivity {
}
