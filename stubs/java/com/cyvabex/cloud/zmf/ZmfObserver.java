// Stands in for the calling SDK (media device).
package com.cyvabex.cloud.zmf;

import org.json.JSONObject;

public interface ZmfObserver {
    void handleNotification(int zmfId, JSONObject json);
}
