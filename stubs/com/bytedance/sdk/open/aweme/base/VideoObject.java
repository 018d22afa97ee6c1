// Stand-in for the Douyin share SDK (not served by any registry here): the videos to share, by path.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
