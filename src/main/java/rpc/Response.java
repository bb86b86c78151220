package rpc;

import org.json.JSONObject;

import http.HttpResponse;

/**
 * A gateway reply: successful when the HTTP status is 2xx and the body is a JSON object, which is
 * then the result.
 */
public class Response {
    public final HttpResponse response;

    public Response(HttpResponse response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response != null && response.isSuccessful() && getResult() != null;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public String getBody() {
        return response == null ? null : response.getBody();
    }

    /**
     * The body as a JSON object; null when there is none.
     */
    public JSONObject getResult() {
        try {
            return new JSONObject(getBody());
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject getResultJson() {
        return getResult();
    }

    /**
     * The result, or an empty object when there is none.
     */
    public JSONObject toJson() {
        JSONObject result = getResult();
        return result != null ? result : new JSONObject();
    }
}
