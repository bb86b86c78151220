/*
 * Runs client-side network diagnostics and exposes each check as an RxJava Observable that
 * subscribes on the io scheduler and delivers on the Android main thread. The diagnose method
 * chains the checks in a fixed order on one shared NetDiagnose object: local network info, a TCP
 * connect test, pings, a traceroute, then the public exit IP. Each step fills its own fields
 * before handing the same instance on. The other public methods run single checks on their own.
 * TCP connect and traceroute configure the instance from getInstance before exec or
 * startTraceRoute, and report results through listener callbacks that emit on the captured
 * emitter.
 */
package com.cytavel.nettoolkit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.functions.Function;

import com.cytavel.nettoolkit.entity.DnsLookup;
import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.cytavel.nettoolkit.entity.OutIp;
import com.cytavel.nettoolkit.entity.TcpConnect;
import com.cytavel.nettoolkit.tool.Iperf3;
import util.NetworkInfoUtils;
import util.OutputParser;
import format.ResultFormatter;
import com.netease.LDNetDiagnoService.LDNetPing;
import com.netease.LDNetDiagnoService.LDNetSocket;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import net.zalrorix.DnsResolver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络诊断工具
 */
public class NetDiagnoseTools {

    private static final String EMPTY_STRING = "";
    /**
     * Public list of hosts pinged by diagnose after the target domain, in this order. The target
     * domain is added before these, and any DNS servers and the WIFI gateway after them.
     */
    public static final String[] DEFAULT_HOSTS = {"ride.service.example", "eride.service.example", "taxiapi.service.example", "rapi.service.example", "bos.service.example", "rbos.service.example"};

    /**
     * 诊断并返回一份诊断报告结果
     * @param context Context
     * @param app_code 应用code
     * @param app 应用名称
     * @param app_version 应用版本号
     * @param user_id 用户ID
     * @param machine_id 机器ID
     * @param domain 目标域名
     * @param operator 运营商
     * @param iso_country_code IsoCountryCode
     * @param mobile_country_code MobileCountryCode
     * @param mobile_network_code MobileNetworkCode
     * @return 网络诊断报告
     */
    public static Observable<NetDiagnose> diagnose(Context context, final String app_code, final String app, final String app_version,
                                                   final String user_id, final String machine_id, final String domain,
                                                   final String operator, final String iso_country_code, final String mobile_country_code,
                                                   final String mobile_network_code) {

        // The deferred steps capture this Application rather than the passed Context, so they run
        // the NetworkInfoUtils calls against the application context when subscribed.
        final Application application = (Application) context.getApplicationContext();

        // Static and caller-supplied fields are set eagerly here, when diagnose is called, not
        // when the Observable is subscribed. Every later step mutates and re-emits this same
        // instance.
        NetDiagnose netDiagnose = new NetDiagnose();
        netDiagnose.setApplication_code(app_code);
        netDiagnose.setApplication_name(app);
        netDiagnose.setApplication_version(app_version);
        netDiagnose.setUser_id(user_id);
        netDiagnose.setRemote_domain(domain);
        netDiagnose.setMachine_id(machine_id);
        netDiagnose.setOperator(operator);
        netDiagnose.setIso_country_code(iso_country_code);
        netDiagnose.setMobile_country_code(mobile_country_code);
        netDiagnose.setMobile_network_code(mobile_network_code);
        // For example, SDK_INT 29 with RELEASE "10" gives "Android 29(10)".
        netDiagnose.setSystem_version(String.format("Android %s(%s)", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
        netDiagnose.setMachine_type(Build.MANUFACTURER + ":" + Build.BRAND + ":" + Build.MODEL);

        return Observable.just(netDiagnose).map(new Function<NetDiagnose, NetDiagnose>() {
            @Override
            public NetDiagnose apply(NetDiagnose inputNetDiagnose) throws Exception {
                boolean isNetworkAvailable = NetworkInfoUtils.isNetworkAvailable(application);
                String networking_type = NetworkInfoUtils.getNetworkType(application);
                String local_ip = "0.0.0.0";
                String local_gateway = "";
                String local_dns = EMPTY_STRING;
                String dns_resolution_results = EMPTY_STRING;
                if (isNetworkAvailable) {
                    // Only WIFI yields a gateway. Any other network type reads the mobile IP and
                    // leaves the gateway empty, which later keeps the gateway out of the ping
                    // list.
                    if ("WIFI".equals(networking_type)) {
                        local_ip = NetworkInfoUtils.getWifiIp(application);
                        local_gateway = NetworkInfoUtils.getWifiGateway(application);
                    } else {
                        local_ip = NetworkInfoUtils.getMobileIp();
                    }

                    String dns1 = NetworkInfoUtils.getSystemProperty("dns1");
                    String dns2 = NetworkInfoUtils.getSystemProperty("dns2");
                    // Joins whichever of dns1 and dns2 are non-empty with commas. For example,
                    // dns1 "a" and dns2 empty gives "a,", which is trimmed to "a". Both empty
                    // gives "".
                    StringBuilder dnsBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(dns1)) {
                        dnsBuilder.append(dns1).append(",");
                    }
                    if (!TextUtils.isEmpty(dns2)) {
                        dnsBuilder.append(dns2).append(",");
                    }
                    if (dnsBuilder.length() > 0 && dnsBuilder.charAt(dnsBuilder.length() - 1) == ',') {
                        dnsBuilder.deleteCharAt(dnsBuilder.length() - 1);
                    }
                    local_dns = dnsBuilder.toString();

                    // The resolved addresses are read from the map returned by resolveHost under
                    // the key "remoteInet". A null or empty array leaves the result string empty.
                    InetAddress[] remoteInet = (InetAddress[]) NetworkInfoUtils.resolveHost(domain).get("remoteInet");
                    StringBuilder ipsBuilder = new StringBuilder();
                    if (remoteInet != null && remoteInet.length > 0) {
                        for (InetAddress inetIp : remoteInet) {
                            ipsBuilder.append(inetIp.getHostAddress()).append(",");
                        }
                        // Removes the trailing comma left by the loop, so two addresses give
                        // "ip1,ip2". This only runs when at least one address was appended, so the
                        // builder is never empty here.
                        ipsBuilder.deleteCharAt(ipsBuilder.length() - 1);
                    }
                    dns_resolution_results = ipsBuilder.toString();
                }

                inputNetDiagnose.setNetworking_type(networking_type);
                inputNetDiagnose.setLocal_ip(local_ip);
                inputNetDiagnose.setLocal_gateway(local_gateway);
                inputNetDiagnose.setLocal_dns(local_dns);
                inputNetDiagnose.setDns_resolution_results(dns_resolution_results);
                return inputNetDiagnose;
            }
        }).flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // A failing TCP test is swallowed and replaced with an empty list, so an
                // unreachable host does not abort the report. This also covers the unresolved-host
                // error thrown by tcpConnect.
                return tcpConnect(domain)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<TcpConnect>>>() {
                            @Override
                            public ObservableSource<? extends List<TcpConnect>> apply(Throwable throwable) throws Exception {
                                return Observable.just(new ArrayList<TcpConnect>());
                            }
                        }).flatMap(new Function<List<TcpConnect>, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(List<TcpConnect> tcpConnects) throws Exception {
                                netDiagnose.setTcp_connect(tcpConnects);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        }).flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // Builds the ping targets in order: target domain, DEFAULT_HOSTS, each local DNS
                // server, then the WIFI gateway. For example, local_dns "a,b" on WIFI with gateway
                // "g" gives 1 + 6 + 2 + 1 = 10 hosts. Duplicates are not removed.
                List<String> hosts = new ArrayList<>();
                hosts.add(domain);
                hosts.addAll(Arrays.asList(DEFAULT_HOSTS));
                String local_dns = netDiagnose.getLocal_dns();
                if (!TextUtils.isEmpty(local_dns)) {
                    if (!local_dns.contains(",")) {
                        hosts.add(local_dns);
                    } else {
                        hosts.addAll(Arrays.asList(local_dns.split(",")));
                    }
                }
                if ("WIFI".equals(netDiagnose.getNetworking_type()) && !TextUtils.isEmpty(netDiagnose.getLocal_gateway())) {
                    hosts.add(netDiagnose.getLocal_gateway());
                }
                // As with the TCP step, a ping error becomes an empty list so the chain continues
                // to the traceroute.
                return pingHosts(hosts)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<String>>>() {
                            @Override
                            public ObservableSource<? extends List<String>> apply(Throwable throwable) throws Exception {
                                return Observable.just(new ArrayList<String>());
                            }
                        }).flatMap(new Function<List<String>, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(List<String> strings) throws Exception {
                                netDiagnose.setPing(strings);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        }).flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // A traceroute error is replaced with an empty list, like the steps before it.
                return traceroute(domain)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<String>>>() {
                            @Override
                            public ObservableSource<? extends List<String>> apply(Throwable throwable) throws Exception {
                                return Observable.just(new ArrayList<String>());
                            }
                        }).flatMap(new Function<List<String>, ObservableSource<NetDiagnose>>() {
                            @Override
                            public ObservableSource<NetDiagnose> apply(List<String> strings) throws Exception {
                                netDiagnose.setTraceroute(strings);
                                return Observable.just(netDiagnose);
                            }
                        });
            }
        }).flatMap(new Function<NetDiagnose, ObservableSource<NetDiagnose>>() {
            @Override
            public ObservableSource<NetDiagnose> apply(final NetDiagnose netDiagnose) throws Exception {
                // Unlike the earlier steps, this one has no error fallback. Any error emitted by
                // getOutIp ends the whole diagnose stream with onError instead of a report.
                return getOutIp().flatMap(new Function<OutIp, ObservableSource<NetDiagnose>>() {
                    @Override
                    public ObservableSource<NetDiagnose> apply(OutIp outIp) throws Exception {
                        netDiagnose.setOutipdata(outIp);
                        return Observable.just(netDiagnose);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取域名解析的IP
     * @param domain 域名
     * @return IP地址列表
     */
    public static Observable<List<String>> resolveHostIps(final String domain) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // Entries whose host address is empty are skipped. A null or empty address array
                // emits an empty list rather than an error.
                InetAddress[] remoteInet = (InetAddress[]) NetworkInfoUtils.resolveHost(domain).get("remoteInet");
                List<String> ipList = new ArrayList<>();
                if (remoteInet != null && remoteInet.length > 0) {
                    for (InetAddress inetIp : remoteInet) {
                        if (!TextUtils.isEmpty(inetIp.getHostAddress())) {
                            ipList.add(inetIp.getHostAddress());
                        }
                    }
                }
                emitter.onNext(ipList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取网关IP
     * @param context Context
     * @return 网关IP地址
     */
    public static Observable<String> getGatewayIp(final Context context) {
        final Application application = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String typeName = NetworkInfoUtils.getNetworkType(context);
                if ("WIFI".equals(typeName)) {
                    emitter.onNext(NetworkInfoUtils.getWifiGateway(application));
                } else {
                    emitter.onNext("0.0.0.0");
                }

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取DNS服务器
     * @return DNS服务器
     */
    public static Observable<List<String>> getDnsServers() {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                String dns1 = NetworkInfoUtils.getSystemProperty("dns1");
                String dns2 = NetworkInfoUtils.getSystemProperty("dns2");
                // Always emits a two-element list in dns1, dns2 order, without filtering. Either
                // entry may be whatever getSystemProperty returned for a missing property. The
                // list is fixed-size, so callers cannot add or remove entries.
                emitter.onNext(Arrays.asList(dns1,dns2));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取本机IP
     * @param context Context
     * @return 本机IP
     */
    public static Observable<String> getLocalIp(final Context context) {
        final Application application = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                boolean isNetworkAvailable = NetworkInfoUtils.isNetworkAvailable(application);
                String networking_type = NetworkInfoUtils.getNetworkType(application);
                String local_ip = "0.0.0.0";
                if (isNetworkAvailable) {
                    if ("WIFI".equals(networking_type)) {
                        local_ip = NetworkInfoUtils.getWifiIp(application);
                    } else {
                        local_ip = NetworkInfoUtils.getMobileIp();
                    }
                }
                emitter.onNext(!TextUtils.isEmpty(local_ip) ? local_ip : "0.0.0.0");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取出口IP地址
     * @return 出口IP信息
     */
    public static Observable<OutIp> getOutIp() {
        return Observable.create(new ObservableOnSubscribe<OutIp>() {
            @Override
            public void subscribe(ObservableEmitter<OutIp> emitter) throws Exception {
                String ipUrl = "https://ip.service.example/service/getIpInfo";
                InputStream is = null;
                BufferedReader br = null;
                // The result stays "" unless the response is HTTP 200 and its JSON "code" is "0".
                // In that case it holds the serialized "data" object.
                String result = "";
                try {
                    URL url = new URL(ipUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    // Both connect and read time out after 30000 ms. A timeout throws inside the
                    // try and is caught below, so it leaves the result empty.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("User-Agent", "Chrome/75.0.3770.100");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setUseCaches(false);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        is = conn.getInputStream();
                        br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String temp;
                        // The body is read line by line and rejoined with newlines before parsing
                        // as one JSON object.
                        while ((temp=br.readLine()) != null) {
                            sb.append(temp).append("\n");
                        }

                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // getString throws if "code" is absent. That exception is caught below
                        // like any other, so the result stays empty.
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            result = dataObj.toString();
                        }
                    }
                }catch (Exception e) {
                    // Network, HTTP and JSON failures are only printed. The stream still emits
                    // below, using whatever result was set before the failure.
                    e.printStackTrace();
                } finally {
                    // The reader and stream are closed independently, and close errors are
                    // ignored, so one failed close does not skip the other.
                    if (null != br) {
                        try {
                            br.close();
                        } catch (Exception e) {
                        }
                    }
                    if (null != is) {
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                    }
                }

                // onNext runs after the try/finally, so it happens whether or not the request
                // succeeded. Only an exception thrown by ResultFormatter.format itself would turn
                // into onError.
                emitter.onNext(ResultFormatter.format(result));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 带宽测试
     * @param context Context
     * @param ip 服务端IP
     * @param port 服务端端口
     * @return 带宽测试结果
     */
    public static Observable<String> iperfTest(final Context context, final String ip, final int port) {
        final Application application = (Application) context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String result = Iperf3.testHost(application, ip, port);
                    if (TextUtils.isEmpty(result)) {
                        // The isDisposed checks keep onError from being called after the
                        // subscriber has disposed. In RxJava 2, that call would otherwise go to
                        // the global error handler.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(String.format("iperf test server '%s:%s' failed", ip, port)));
                        }

                    } else {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                } catch (Throwable e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * dns解析
     * @param host 域名
     * @return 各个域名的解析原始结果
     */
    public static Observable<List<DnsLookup>> dnsLookup(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<DnsLookup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DnsLookup>> emitter) throws Exception {
                // Whatever DnsResolver.resolve returns is emitted unchanged. If it throws,
                // Observable.create turns the exception into onError.
                emitter.onNext(DnsResolver.resolve(host));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 一键ping，默认一个一键ping包含4个ping包
     * @param host 域名或者IP地址
     * @return ping检测的原始结果
     */
    public static Observable<List<String>> ping(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                // 一键ping包含4个ping包
                LDNetPing ping = new LDNetPing(new LDNetPing.LDNetPingListener() {
                    @Override
                    public void OnNetPingFinished(String resultString) {
                        List<String> lines = new ArrayList<>();
                        if (!TextUtils.isEmpty(resultString)) {
                            // Output is split into one entry per line. An empty or null result
                            // emits an empty list. The split result is a fixed-size list.
                            lines = Arrays.asList(resultString.split("\n"));
                        }
                        emitter.onNext(lines);
                        emitter.onComplete();
                    }
                }, 4);
                ping.exec(host, false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 对于多个域名进行ping检测
     * @param hosts 多个域名
     * @return ping检测的原始结果
     */
    public static Observable<List<String>> pingHosts(final List<String> hosts) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                final List<String> list = new ArrayList<String>();
                // One LDNetPing instance and one listener serve every host. Each finished result
                // is split into lines and appended to the shared list, so output for all hosts
                // ends up in one flat list in callback order.
                LDNetPing ping = new LDNetPing(new LDNetPing.LDNetPingListener() {
                    @Override
                    public void OnNetPingFinished(String resultString) {
                        if (!TextUtils.isEmpty(resultString)) {
                            list.addAll(Arrays.asList(resultString.split("\n")));
                        }
                    }
                }, 4);

                // exec is called once per host, in list order.
                for (String h : hosts) {
                    ping.exec(h, false);
                }

                // The list is emitted once, after the loop over all hosts has returned, with
                // whatever lines the listener has appended by then.
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * tcp connect测试
     * @param host 服务端
     * @return 测试原始结果
     */
    public static Observable<List<TcpConnect>> tcpConnect(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<TcpConnect>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<TcpConnect>> emitter) throws Exception {
                // A null address array becomes an error. Exceptions.propagate wraps the Throwable
                // in a RuntimeException, and Observable.create delivers it as onError. An empty
                // but non-null array continues with an empty IP list.
                final InetAddress[] remoteInet = (InetAddress[]) NetworkInfoUtils.resolveHost(host).get("remoteInet");
                if (remoteInet == null) {
                    throw Exceptions.propagate(new Throwable("parse host's ip failed"));
                }

                List<String> ipList = new ArrayList<>();
                for (InetAddress inetIp : remoteInet) {
                    ipList.add(inetIp.getHostAddress());
                }


                // 使用Socket建立简单TCP连接
                final StringBuilder builder = new StringBuilder();
                // getInstance returns a shared instance, so these public fields must be set before
                // exec, and they replace whatever a previous call left there.
                LDNetSocket _netSocket = LDNetSocket.getInstance();
                _netSocket._remoteInet = remoteInet;
                _netSocket._remoteIpList = ipList;
                _netSocket.isCConn = true;

                // 设置回调
                _netSocket.initListener(new LDNetSocket.LDNetSocketListener() {
                    @Override
                    public void OnNetSocketFinished(String resultString) {
                        // The final result is appended after the progress logs gathered by
                        // OnNetSocketUpdated, so the failure check and the parser see the whole
                        // transcript.
                        builder.append(resultString);
                        String finalResult = builder.toString();
                        // No signal is sent once the subscriber has disposed, which avoids routing
                        // an error to the global handler.
                        if (emitter.isDisposed())
                        {
                            return;
                        }

                        // A transcript containing "connect to host failed" anywhere turns the
                        // whole test into an error. In diagnose, that error becomes an empty TCP
                        // result.
                        if (finalResult.contains("connect to host failed")) {
                            emitter.onError(new Throwable(String.format("connect to host '%s' failed", host)));
                        } else {
                            // Otherwise the accumulated text is parsed into entries by
                            // OutputParser and converted to the TcpConnect list by
                            // ResultFormatter.formatLines.
                            List<String> list = OutputParser.parse(finalResult);
                            emitter.onNext(ResultFormatter.formatLines(list));
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void OnNetSocketUpdated(String logInfo) {
                        builder.append(logInfo);
                    }
                });
                // 执行检测命令
                _netSocket.exec(host);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * traceroute工具，一条记录返回一条显示
     * @param host 服务端
     * @return traceroute结果
     */
    public static Observable<List<String>> traceroute(final String host) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                final StringBuilder builder = new StringBuilder();
                // This is a shared instance configured here, so its isCTrace flag and listener
                // apply to this run and replace those of any earlier call.
                LDNetTraceRoute _netTrace = LDNetTraceRoute.getInstance();
                _netTrace.isCTrace = true;

                // 设置回调
                _netTrace.initListenter(new LDNetTraceRoute.LDNetTraceRouteListener() {
                    @Override
                    public void OnNetTraceFinished() {
                        String[] list = builder.toString().split("\n");
                        for (int i = 0, len = list.length;i<len;i++) {
                            String s = list[i];
                            s = s.trim();
                            s = s.replaceFirst(": +", ":");
                            s = s.replaceAll(" +", "  ");
                            list[i] = s;
                        }
                        // Emits one entry per line of the accumulated log. An empty log yields a
                        // single empty string, not an empty list.
                        emitter.onNext(Arrays.asList(list));
                        emitter.onComplete();
                    }

                    @Override
                    public void OnNetTraceUpdated(String logInfo) {
                        // Log chunks containing "***" get a newline appended, so each one ends on
                        // its own line for the split above. Other chunks are appended exactly as
                        // received.
                        if (logInfo.contains("***")) {
                            builder.append(logInfo).append("\n");
                        } else {
                            builder.append(logInfo);
                        }
                    }
                });
                // Starts the trace. The emitter completes only from OnNetTraceFinished, so the
                // Observable stays open until that callback runs.
                _netTrace.startTraceRoute(host);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
