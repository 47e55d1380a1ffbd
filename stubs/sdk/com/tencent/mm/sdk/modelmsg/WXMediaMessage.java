// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) WXMediaMessage; not the
// vendor's code: written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A message to share: title, description, thumbnail (JPEG bytes) and the shared object.
 */
public class WXMediaMessage {

	/** What a message shares, e.g. a web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Stores the image as JPEG bytes in thumbData. */
	public void setThumbImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 85, out);
		// Unlike the SDK, no 32 KB size limit is checked here.
		thumbData = out.toByteArray();
	}
}
