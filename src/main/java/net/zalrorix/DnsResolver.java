/*
 * Resolves a host name to all of its addresses with InetAddress and wraps each non-empty address,
 * paired with the queried host, in a DnsLookup. Any failure, including an unknown host, is printed
 * and yields an empty list or the entries gathered so far. The method never returns null.
 */
package net.zalrorix;

import android.text.TextUtils;

import com.cytavel.nettoolkit.entity.DnsLookup;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {

    public static List<DnsLookup> resolve(String host) {
        List<DnsLookup> lookups = new ArrayList<>();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            if (addresses != null) {
                for (InetAddress addr : addresses) {
                    if (!TextUtils.isEmpty(addr.getHostAddress())) {
                        DnsLookup lookup = new DnsLookup();
                        lookup.setAddress(addr.getHostAddress());
                        lookup.setName(host);
                        lookups.add(lookup);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return lookups;
    }
}
