package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK, which no registry serves:  a shared image file. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
