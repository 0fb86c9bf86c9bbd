// Stand-in for NineGridView's ImageInfo: one picture of the preview (thumbnail and big URL, and where its
// thumbnail sat on screen).
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	public String thumbnailUrl;
	public String bigImageUrl;
	public int imageViewHeight;
	public int imageViewWidth;
	public int imageViewX;
	public int imageViewY;

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}
}
