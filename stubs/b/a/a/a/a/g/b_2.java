// Stand-in for the Douyin share SDK (not served by any registry here): the share request.
package b.a.a.a.a.g;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;

public class b_2 {
    public MediaContent d;
    public MicroAppInfo e;
}
