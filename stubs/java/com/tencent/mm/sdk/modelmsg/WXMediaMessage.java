package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK, which no registry serves:  what a shared message shows. */
public final class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
