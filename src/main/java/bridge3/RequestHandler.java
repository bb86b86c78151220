/*
 * A handler takes event data as JSON and reports its outcome through a ResultCallback rather than
 * a return value. The outcome is a ResultInfo, an immutable holder of process type, result string
 * and submitted request data.
 */
package bridge3;

import org.json.JSONObject;

public interface RequestHandler {

    void request(JSONObject eventData, ResultCallback resultCallback);

    interface ResultCallback {
        void onResultInfo(ResultInfo resultInfo);
    }

    final class ResultInfo {
        public final String result;
        public final String processType;
        public final JSONObject submitRequestData;

        /**
         * The constructor takes processType before result, not in field order.
         */
        public ResultInfo(String processType, String result, JSONObject submitRequestData) {
            this.result = result;
            this.processType = processType;
            this.submitRequestData = submitRequestData;
        }

        @Override
        public String toString() {
            return "AMSResultInfo{" +
                    "processType='" + processType + '\'' +
                    ", result='" + result + '\'' +
                    ", submitRequestData=" + submitRequestData +
                    '}';
        }
    }
}
