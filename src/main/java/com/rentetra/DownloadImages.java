package com.rentetra;

import com.norvalia.BasePage;

/* checkExternalStorage() and requestForImageDownload(...) are BasePage's */
public class DownloadImages extends BasePage {
}
