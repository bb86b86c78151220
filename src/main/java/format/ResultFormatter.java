package format;

import com.cytavel.nettoolkit.entity.OutIp;
import com.cytavel.nettoolkit.entity.TcpConnect;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the raw results of the diagnosis tools into their entities.
 */
public class ResultFormatter {

    /** The "data" object of the IP service's answer (as text; "" when there was none). */
    public static OutIp format(String data) {
        OutIp outIp = new OutIp();
        try {
            String ip = new JSONObject(data).optString("ip");
            outIp.setIp(ip.isEmpty() ? null : ip);
        } catch (Exception e) {
            // no answer, or not JSON: the address stays unknown
        }
        return outIp;
    }

    /** Lines "connect IP:PORT TIMEms" or "connect IP:PORT failed" of the TCP connect tool. */
    public static List<TcpConnect> formatLines(List<String> lines) {
        List<TcpConnect> connects = new ArrayList<>();
        for (String line : lines) {
            String[] parts = line.split(" ");
            if (parts.length != 3 || !"connect".equals(parts[0])) continue;
            int colon = parts[1].lastIndexOf(':');
            TcpConnect connect = new TcpConnect();
            connect.setIp(parts[1].substring(0, colon));
            connect.setPort(Integer.parseInt(parts[1].substring(colon + 1)));
            if (parts[2].endsWith("ms")) connect.setTime(Long.parseLong(parts[2].substring(0, parts[2].length() - 2)));
            connects.add(connect);
        }
        return connects;
    }
}
