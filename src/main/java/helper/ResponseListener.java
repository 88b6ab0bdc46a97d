package helper;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the server's reply to ApiClient.request; onComplete follows every request.
 */
public interface ResponseListener {
    void onResponse(JSONObject resp);

    void onComplete();
}
