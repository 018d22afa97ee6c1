// Stand-in for the Douyin share SDK (not served by any registry here): the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public VideoObject mMediaObject;
}
